/*
 * Immutable record of a file id, its durablePath and a finalized flag.
 */
package ai.eltano.service

data class ScribeTransferCheckpoint(
    val fileId: Long,
    val durablePath: String,
    val finalized: Boolean,
)
