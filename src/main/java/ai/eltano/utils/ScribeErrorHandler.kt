/*
 * Handles a failed recorder command for a SpeechRecordingManager: the manager classifies the error
 * code, and the ordinal of the error type picks one of three reactions. A disconnect during
 * recording tells the user and waits for reconnection. A permission or parameter error reports the
 * command without resetting state. Any other error reports it after optional cleanup. The
 * cancelTimer and resetState flags decide whether the manager's timer is cancelled and its
 * recording state cleared. Messages go to the manager's onError and service notification, falling
 * back to built-in text when there is no context. If handling throws, the exception is logged,
 * reported to monitoring and turned into a system error message.
 */
package ai.eltano.utils

import ai.eltano.R
import app.monitoring.reportException

private val logger get() = ts.c_2.a

class ScribeErrorHandler(
    private val commandText: String,
    private val manager: SpeechRecordingManager,
    private val errorCode: Int,
    private val cancelTimer: Boolean,
    private val resetState: Boolean
) {

    /**
     * Every branch of the when returns, so the code after the try runs only when the handling
     * itself throws an Exception.
     */
    suspend fun handleCommandFailure() {
        val exception =
            try {
                logger.c("录音笔命令失败: $commandText")

                val (errorType, _) =
                    manager.analyzeScribeError(errorCode, commandText)

                // Ordinals 4 and 5: connection lost while recording; 2, 3 and 6: permission or parameter errors
                when (errorType.ordinal) {
                    // Matching on ordinal ties these branches to the declaration order of the
                    // error type enum; reordering that enum changes which branch runs.
                    4, 5 -> {
                        logger.j("检测到连接错误（录音进行中），不回退到手机麦克风，等待设备重连")
                        manager.monitorClient.addBreadcrumb(
                            "recording.scribe_disconnect_mid_recording",
                            "Scribe disconnected during recording, waiting for reconnect",
                            mapOf("errorCode" to errorCode.toString(), "errorType" to errorType.name)
                        )
                        (manager.context?.getString(R.string.scribe_disconnected_recording_continues)
                            ?: "录音笔连接断开，设备将继续独立录音，请等待重新连接")
                            .also { manager.onError?.invoke(it) }
                        manager.updateServiceNotification(
                            manager.context?.getString(R.string.scribe_disconnected) ?: "录音笔已断开连接"
                        )
                        if (cancelTimer) {
                            manager.timerJob?.cancel()
                            manager.timerJob = null
                        }
                        // Also sets the recording mode to NONE but keeps currentScribeFileId,
                        // unlike the reset in the last branch.
                        if (resetState) {
                            manager._isRecording.value = false
                            manager._isPaused.value = false
                            manager.accumulatedTime = 0L
                            manager._recordingTime.value = 0L
                            manager.currentRecordingMode = SpeechRecordingManager.RecordingMode.NONE
                        }
                        return
                    }

                    // This branch ignores resetState: recording flags and time stay as they were
                    // even when a reset was requested.
                    6, 2, 3 -> {
                        logger.j("录音笔权限或参数错误，不进行回退")

                        (manager.context?.getString(
                            R.string.scribe_operation_failed_with_message,
                            commandText
                        )
                            ?: "录音笔操作失败: $commandText")
                            .also { manager.onError?.invoke(it) }
                        manager.updateServiceNotification(
                            manager.context?.getString(R.string.scribe_operation_failed)
                                ?: "录音笔操作失败"
                        )
                        if (cancelTimer) {
                            manager.timerJob?.cancel()
                            manager.timerJob = null
                        }
                        return
                    }

                    else -> {
                        if (cancelTimer) {
                            manager.timerJob?.cancel()
                            manager.timerJob = null
                            logger.b("已停止计时器")
                        }

                        // Clears currentScribeFileId but leaves currentRecordingMode unchanged.
                        if (resetState) {
                            manager.currentScribeFileId = null
                            manager._isRecording.value = false
                            manager._isPaused.value = false
                            manager.accumulatedTime = 0L
                            manager._recordingTime.value = 0L
                            logger.b("已重置录音状态")
                        }

                        // The listener gets the raw command text here, not a localized message.
                        manager.onError?.invoke(commandText)
                        manager.updateServiceNotification(
                            manager.context?.getString(R.string.scribe_operation_failed)
                                ?: "录音笔操作失败"
                        )
                        return
                    }
                }
            } catch (e: Exception) {
                // Only Exception is caught; Errors propagate past this handler.
                e
            }

        logger.d(exception, "处理录音笔命令失败时发生异常")
        reportException("action", "scribe_command_failed", manager.monitorClient, exception, "speech.recording")

        val errorMessage =
            manager.context?.let { ctx ->
                val resId = if (exception.message != null) {
                    R.string.recording_system_error
                } else {
                    R.string.recording_system_error_unknown
                }
                ctx.getString(resId, exception.message ?: ctx.getString(R.string.unknown_error))
            } ?: "录音系统错误: ${exception.message ?: "未知错误"}"

        manager.onError?.invoke(errorMessage)
    }
}
