/*
 * Promotion outcome with an optional path and failure reason, both null by default.
 */
package ai.eltano.bluetooth

internal data class PromoteScribeRecordingOutcome(
    val persistentPath: String? = null,
    val failureReason: PromoteFailureReason? = null
)
