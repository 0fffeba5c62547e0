/*
 * Drives the recording clock while the recorder is recording and not paused. It sets the elapsed
 * time once at the start, then polls every 100 ms and refreshes the elapsed value and the service
 * notification at most once per second. Elapsed time is the accumulated time plus the time since
 * recordingStartTime. The loop stops on stop, pause or cancellation of the scope, and then clears
 * the recorder's timer reference.
 */
package ai.eltano.utils

import ai.eltano.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import state.SharedState
import java.util.concurrent.TimeUnit

class RecordingTimerTask(
    private val recorder: SpeechRecordingManager,
) {
    suspend fun CoroutineScope.runTimer() {
        // Starting at zero makes the first loop pass update at once.
        var lastNotificationUpdate = 0L
        val updateInterval = 1000L // 每秒更新一次通知

        try {
            val logger = SharedState.DEFAULT_KEY
            logger.debug("开始计时器，当前状态: recording=${recorder._isRecording.value}, paused=${recorder._isPaused.value}")
            logger.debug("计时器参数: accumulatedTime=${recorder.accumulatedTime}, recordingStartTime=${recorder.recordingStartTime}")

            // 立即更新一次时间（显示当前时间，而不等待100ms）
            val initialCurrentTime = System.currentTimeMillis()
            // Example: with 5000 ms accumulated and a start 2000 ms ago, the first shown value is
            // 7000 ms.
            val initialTime = initialCurrentTime - recorder.recordingStartTime + recorder.accumulatedTime
            recorder._recordingTime.value = initialTime
            logger.debug("计时器初始时间更新: $initialTime ms")

            while (recorder._isRecording.value == true && recorder._isPaused.value != true && isActive) {
                val currentTime = System.currentTimeMillis()

                if (currentTime - lastNotificationUpdate >= updateInterval) {
                    // 计算本次录制的时长：当前时间 - 开始时间 + 累计时间
                    val newTime = recorder.accumulatedTime + (currentTime - recorder.recordingStartTime)
                    recorder._recordingTime.value = newTime

                    // 格式化时间显示
                    val timeSeconds = TimeUnit.MILLISECONDS.toSeconds(newTime)
                    // Example: 3,725,000 ms is 3725 s, which gives 1 h, 2 min, 5 s and the text
                    // 1:02:05; under an hour, 125,000 ms gives 02:05.
                    val hours = timeSeconds / 3600
                    val minutes = (timeSeconds % 3600) / 60
                    val seconds = timeSeconds % 60
                    val timeString = if (hours > 0) {
                        String.format("%d:%02d:%02d", hours, minutes, seconds)
                    } else {
                        String.format("%02d:%02d", minutes, seconds)
                    }

                    // 更新通知
                    try {
                        // 更新通知，显示录制时间
                        val notificationText = recorder.context?.getString(R.string.main_service_message_recording_with_time_format, timeString)
                            ?: "Recording $timeString"
                        // A failed notification update is only logged, so the clock keeps running.
                        recorder.updateServiceNotification(notificationText)
                    } catch (e: Exception) {
                        SharedState.DEFAULT_KEY.error(e, "更新通知失败")
                    }

                    lastNotificationUpdate = currentTime
                }
                delay(100) // 每100ms更新一次
            }
        } catch (e: Exception) {
            // Cancellation thrown from delay is also an Exception, so it lands here and is logged
            // as an error.
            SharedState.DEFAULT_KEY.error(e, "计时器协程异常")
        } finally {
            // 清除计时器引用
            if (recorder.timerJob == this) {
                recorder.timerJob = null
            }
            SharedState.DEFAULT_KEY.debug("计时器协程结束")
        }
    }
}
