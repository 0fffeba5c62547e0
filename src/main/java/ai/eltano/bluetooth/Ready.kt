/*
 * Successful materialization result carrying the persistent path and a durationMs value.
 */
package ai.eltano.bluetooth

data class Ready(
    val persistentPath: String,
    val durationMs: Long,
) : ScribeArtifactMaterializationResult
