/*
 * Result of an update check, with a file size in bytes-like Long.
 */
package ai.eltano.utils

data class UpdateDecision(
    val needUpdate: Boolean,
    val isForceUpdate: Boolean,
    val latestVersion: String?,
    val description: String?,
    val fileUrl: String?,
    val fileSize: Long
)
