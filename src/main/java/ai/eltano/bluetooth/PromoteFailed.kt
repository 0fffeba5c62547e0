/*
 * Failed materialization result carrying the source path, reason and a nullable persistent path.
 */
package ai.eltano.bluetooth

data class PromoteFailed(
    val sourcePath: String,
    val reason: PromoteFailureReason,
    val persistentPath: String?,
) : ScribeArtifactMaterializationResult
