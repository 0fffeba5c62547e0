/*
 * Transcription result variant holding a text string, with data-class value equality.
 */
package app.onboarding2

data class TextReady(val text: String) : TranscriptionResult()
