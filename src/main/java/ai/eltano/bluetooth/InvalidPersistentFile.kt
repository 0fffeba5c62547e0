/*
 * Materialization result carrying a persistent path, whether it exists, and its size.
 */
package ai.eltano.bluetooth

internal data class InvalidPersistentFile(
    val persistentPath: String,
    val exists: Boolean,
    val fileSize: Long
) : ScribeArtifactMaterializationResult
