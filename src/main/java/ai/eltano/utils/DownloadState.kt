/*
 * Immutable snapshot of one download's progress, byte counts, file path and error.
 */
package ai.eltano.utils

data class DownloadState(
    val isDownloading: Boolean,
    val progress: Int,
    val downloadedBytes: Long,
    val totalBytes: Long,
    val localFilePath: String?,
    val error: String?
) {
}
