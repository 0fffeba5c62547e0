/*
 * Turns one onboarding callback into a view model call chosen by a fixed integer id, so one class
 * serves every no-argument step and recording handler. Navigation ids call the view model's step
 * methods. Recording ids drive the speech recording manager and reset transcription state.
 */
package app.onboarding2

import ai.eltano.utils.SessionType
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Step and recording actions of the onboarding screen, selected by [actionId]:
 * 0 = transcribe the pending recording, 1/6/10 = previous step, 2 = clear the busy flag,
 * 3/4/5/other = next step, 7 = start recording, 8 = stop recording,
 * 9 = cancel recording and reset.
 */
class RecordingAction(
    private val viewModel: OnboardingViewModel,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                val file = viewModel.pendingRecordingFile
                // With no pending file this does nothing. Otherwise the state becomes Listening
                // before the coroutine starts, so the UI changes at once.
                if (file != null) {
                    viewModel.transcriptionState.value = TranscriptionResult.Listening
                    viewModel.viewModelScope.launch {
                        viewModel.transcribeOnboardingRecording(file)
                    }
                }
            }
            1 -> viewModel.goToPreviousStep()
            2 -> viewModel.isBusy.value = false
            3 -> viewModel.goToNextStep()
            4 -> viewModel.goToNextStep()
            5 -> viewModel.goToNextStep()
            6 -> viewModel.goToPreviousStep()
            7 -> {
                // State becomes Recording before the microphone starts.
                viewModel.transcriptionState.value = TranscriptionResult.Recording
                viewModel.speechRecordingManager.startMicrophoneRecording(SessionType.LONG_PRESS)
            }
            // The finished file is handed to the view model; the other three callback values are
            // ignored.
            8 -> viewModel.speechRecordingManager.stopRecording { audioFile, _, _, _ ->
                viewModel.onOnboardingAudioReady(audioFile)
            }
            9 -> {
                // Cancelling also clears the recognized text and discards the pending recording,
                // so the step looks as if nothing had been recorded.
                viewModel.speechRecordingManager.cancelRecording()
                viewModel.transcriptionState.value = TranscriptionResult.Idle
                viewModel.recognizedText.value = ""
                viewModel.discardPendingRecording(true)
            }
            10 -> viewModel.goToPreviousStep()
            else -> viewModel.goToNextStep()
        }
    }
}
