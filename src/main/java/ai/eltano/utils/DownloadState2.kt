/*
 * Immutable snapshot of a download's flag, progress, byte counts, file path and error, defaulting
 * to idle.
 */
package ai.eltano.utils

data class DownloadState2(
    val isDownloading: Boolean = false,
    val progress: Int = 0,
    val downloadedBytes: Long = 0,
    val totalBytes: Long = 0,
    val localFilePath: String? = null,
    val error: String? = null
) {
    /**
     * Reports itself as DownloadState, not DownloadState2, in logs.
     */
    override fun toString(): String =
        "DownloadState(isDownloading=$isDownloading, progress=$progress, downloadedBytes=$downloadedBytes, " +
            "totalBytes=$totalBytes, localFilePath=$localFilePath, error=$error)"
}
