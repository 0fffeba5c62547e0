/*
 * Data-class TranscriptionException carrying an optional cause, compared by value.
 */
package app.asr

data class ExtractionFailed(override val cause: Exception?) : TranscriptionException()
