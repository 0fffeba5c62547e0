package telemetry

import app.trace.BusinessError

/**
 * The business errors of the crash recovery of recordings (RecordingRecoveryManager.recoverCrashedRecordings),
 * in the recording lifecycle's shape: category `recording.crash_recovery_failed`, stage and source
 * "recovery", the outcome as failure reason, tagged `recording-lifecycle` (as the other recording
 * lifecycle events, e.g. the promote conflict of promoteRecoveredRecording).
 */
object RecordingRecoveryEvents {
    /**
     * A session that could not be recovered: [tmpFileCount] source files were looked at, [outcome]
     * says why it failed (e.g. "all_segments_unreadable", "all_sources_too_short").
     */
    fun crashRecoveryFailedEvent(tmpFileCount: Int, outcome: String, sessionName: String): BusinessError =
        BusinessError(
            domain = "recording.crash_recovery_failed",
            stage = "录音崩溃恢复失败",
            attributes = mapOf(
                "source" to "recovery",
                "action" to outcome,
                "session_name" to sessionName,
                "segment_count" to tmpFileCount.toString(),
                "stage" to "recovery",
                "failure_reason" to outcome,
            ),
            tags = listOf("recording-lifecycle", "recording.crash_recovery_failed", "recovery", "recovery", outcome),
        )
}
