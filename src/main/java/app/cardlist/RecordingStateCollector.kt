/*
 * Routes values from one of three flows into a RecordingViewModel by mode: recording Booleans,
 * recording durations, or device mark data. Modes 0 and 1 share owner.restoredFromSnapshot. The
 * duration outlier report sets it, so the report fires once, and a false recording value clears
 * it, so a later recording can report again.
 */
package app.cardlist

import ai.eltano.service.model.FlagData
import kotlinx.coroutines.flow.FlowCollector
import state.SharedState

/**
 * 录音状态收集器
 *
 * 处理 3 种流收集逻辑：
 * - 0: 从监听录音状态流接收 recording Boolean，并在停止时重置 UI 状态
 * - 1: 从录音时间流接收毫秒时长，超过阈值时上报异常时长事件（仅触发一次）
 * - 其他: 从录音管理器接收设备 mark 事件并同步到 flagList
 */
internal class RecordingStateCollector(
    private val owner: RecordingViewModel,
    /** 收集场景：0=监听状态流, 1=时间流, 其他=mark事件流 */
    private val mode: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val recording = value as Boolean
                if (!recording && owner.recordingActive.value) {
                    owner.recordingActive.value = false
                }
                if (!recording) {
                    owner.restoredFromSnapshot = false
                }
            }
            1 -> {
                val duration = (value as Number).toLong()
                // For example, with the flag false, the first duration above MAX_RECORDING_MS is
                // reported with its millisecond value. Later ticks are skipped until mode 0
                // receives recording false.
                if (duration > RecordingViewModel.MAX_RECORDING_MS.toLong() && !owner.restoredFromSnapshot) {
                    owner.restoredFromSnapshot = true
                    owner.monitorClient.captureBusinessError(
                        "recording.live_duration_outlier",
                        "录音中出现异常时长",
                        mapOf(
                            "recording_time_ms" to duration.toString(),
                            "is_scribe_recording" to owner.recordingManager.isScribeRecording().toString(),
                            "is_long_press_recording" to owner.recordingActive.value.toString()
                        )
                    )
                }
            }
            else -> {
                val markData = value as FlagData
                owner.updateFlagMarks(markData)
                // Each mark is merged into the flag marks and saved before the new total is
                // logged.
                owner.saveRecordingData()
                SharedState.getLogger().info("设备 mark 实时同步到 flagList: $markData, total=${owner.flagMarks.value.size}")
            }
        }
    }
}
