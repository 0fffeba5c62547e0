/*
 * Wraps an optional cause exception as a value-equal TranscriptionException.
 */
package app.asr

data class DownloadFailed(override val cause: Exception?) : TranscriptionException()
