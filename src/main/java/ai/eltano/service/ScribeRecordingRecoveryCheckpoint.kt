/*
 * Value type for a recovery checkpoint that CheckpointStore reads back from JSON.
 */
package ai.eltano.service

data class ScribeRecordingRecoveryCheckpoint(
    val deviceFileId: Long,
    val persistedPath: String,
    val updatedAt: Long
)
