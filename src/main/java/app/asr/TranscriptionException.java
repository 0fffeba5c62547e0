/*
 * Abstract checked exception base for transcription failures, such as TranscriptionCancelled.
 */
package app.asr;

public abstract class TranscriptionException extends Exception {
}
