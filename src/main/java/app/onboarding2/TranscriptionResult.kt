package app.onboarding2

/**
 * State of the onboarding speak test (voice step), held by [OnboardingViewModel] and drawn by
 * app.onboarding.VoiceStepContent.
 *
 * Idle: nothing recorded yet; Recording: the microphone is running (hold-to-record);
 * Listening: a finished recording is being transcribed; TextReady: the transcript is shown for
 * review; TranscribeError: transcription failed or heard no speech; Busy: the reviewed text is
 * being submitted.
 */
sealed class TranscriptionResult {
    object Idle : TranscriptionResult()

    object Recording : TranscriptionResult()

    object Listening : TranscriptionResult()

    object Busy : TranscriptionResult()

    /** Carries the recognized text; equality follows the text. */
    data class TextReady(val text: String) : TranscriptionResult()

    /** Carries the error message; equality follows the message. */
    data class TranscribeError(val message: String) : TranscriptionResult()
}
