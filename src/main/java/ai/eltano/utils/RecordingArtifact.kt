/*
 * Holds one recording file with its submission intent and timing, stamped with its creation time
 * by default.
 */
package ai.eltano.utils

internal data class RecordingArtifact(
    val artifactId: String,
    val filePath: String,
    val submissionIntent: SubmissionIntent,
    val recordingStartTime: Long,
    val recordingDurationMs: Long,
    val createdAt: Long = System.currentTimeMillis(),
)
