/*
 * Stops the phone microphone recording after an interruption while holding
 * recordingManager.recordingMutex, so it cannot overlap other steps guarded by that lock. A stop
 * result counts as recoverable only if it has a file, a positive duration and a positive size. A
 * recoverable result goes to onMicrophoneRecordingInterrupted; otherwise the session directory is
 * kept for recovery. Every outcome adds a breadcrumb, and failures are logged and reported rather
 * than rethrown. The current file and session are always cleared at the end.
 */
package ai.eltano.utils

import app.trace.MonitorBreadcrumbEvent
import java.io.File
import kotlinx.coroutines.sync.withLock
import state.SharedState

/**
 * 打断并收口当前手机麦克风录音，必要时触发可恢复回调。
 */
internal class InterruptMicrophoneRecordingJob(
    private val recordingManager: SpeechRecordingManager,
    private val interruptionSource: MicrophoneInterruptionSource,
    private val sourceFile: File?,
    private val keepRecordingMode: Boolean
) {

    suspend fun run() {
        recordingManager.recordingMutex.withLock {
            try {
                // With file recording off, a default MicrophoneStopResult is passed on, so the
                // breadcrumb and the warnings below still run.
                val stopResult = if (recordingManager.isFileRecordingEnabled()) {
                    recordingManager.stopMicrophoneRecordingForInterruption()
                } else {
                    SharedState.DEFAULT_KEY.warn(
                        "interruptMicrophoneRecording: 文件录音关闭，无法生成可恢复文件 source=$interruptionSource"
                    )
                    MicrophoneStopResult()
                }
                // All three checks must hold: a file with duration 0 or size 0 still counts as not
                // recoverable.
                val hasRecoverableFile = stopResult.file != null &&
                    stopResult.duration > 0L &&
                    stopResult.fileSize > 0L
                recordingManager.monitorClient.addBreadcrumb(
                    MonitorBreadcrumbEvent(
                        "recording.microphone_interrupted",
                        "麦克风录音被中断并触发状态收口",
                        mapOf(
                            "source" to interruptionSource.name,
                            "session_name" to (sourceFile?.name ?: "none"),
                            "has_recoverable_file" to hasRecoverableFile.toString(),
                            "stage" to "interrupt"
                        )
                    )
                )
                if (!hasRecoverableFile) {
                    SharedState.DEFAULT_KEY.warn(
                        "interruptMicrophoneRecording: 未生成可恢复文件，保留 session 目录给 recovery source=$interruptionSource session=%s",
                        sourceFile?.absolutePath ?: "none"
                    )
                } else {
                    val file = stopResult.file
                        ?: throw IllegalStateException("recoverable result missing file")
                    // The callback runs while recordingMutex is still held, so it must not lock
                    // that mutex itself. If no callback is set, nothing is handed over.
                    recordingManager.onMicrophoneRecordingInterrupted?.invoke(
                        file,
                        stopResult.duration,
                        stopResult.fileSize
                    )
                    SharedState.DEFAULT_KEY.info(
                        "interruptMicrophoneRecording: 已完成麦克风录音收口并交给中断回调 source=$interruptionSource file=%s duration=%d size=%d",
                        file.absolutePath,
                        stopResult.duration,
                        stopResult.fileSize
                    )
                }
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.error(
                    e,
                    "interruptMicrophoneRecording 失败: source=$interruptionSource"
                )
                recordingManager.monitorClient.captureException(
                    e,
                    "speech.recording",
                    mapOf(
                        "action" to "interrupt_microphone_recording",
                        "source" to interruptionSource.name
                    )
                )
            } finally {
                recordingManager.currentRecordingFile = null
                recordingManager.currentSessionDir = null
                // With keepRecordingMode, the mode, start time and stopping flag are left for the
                // caller. Otherwise the manager goes back to an idle NONE state.
                if (!keepRecordingMode) {
                    recordingManager.currentRecordingMode = SpeechRecordingManager.RecordingMode.NONE
                    recordingManager.recordingStartTime = 0L
                    recordingManager._isStopping.value = false
                }
            }
        }
    }
}
