/*
 * Snapshot of firmware versions, download details, update flags, loading status and error.
 */
package ai.eltano.utils

data class FirmwareUpdateState(
    val currentVersion: String?,
    val latestVersion: String?,
    val latestDescription: String?,
    val downloadUrl: String?,
    val fileSize: String?,
    val hasUpdate: Boolean,
    val isForceUpdate: Boolean,
    val isLoading: Boolean,
    val error: String?
)
