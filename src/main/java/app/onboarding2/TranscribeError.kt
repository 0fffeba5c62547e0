/*
 * Transcription result variant holding a message string, with data-class value equality.
 */
package app.onboarding2

data class TranscribeError(val message: String) : TranscriptionResult()
