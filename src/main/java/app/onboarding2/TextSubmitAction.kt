package app.onboarding2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Text submit handlers of the speak test step, selected by [actionId].
 * With actionId 0 a successful submit runs [callback]; otherwise it moves to the next step.
 */
class TextSubmitAction(
    private val viewModel: OnboardingViewModel,
    private val callback: () -> Unit,
    private val actionId: Int,
) : (String) -> Unit {
  override fun invoke(text: String) {
    when (actionId) {
      0 -> {
        val onSuccess = { callback() }
        // The submitting state is set synchronously, before the suspend call runs.
        viewModel.transcriptionState.value = TranscriptionResult.Busy
        viewModel.viewModelScope.launch {
          viewModel.submitTextForOnboarding(text, onSuccess)
        }
      }
      else -> {
        // This path moves to the next step on success and never runs callback.
        val onSuccess = { viewModel.goToNextStep() }
        viewModel.transcriptionState.value = TranscriptionResult.Busy
        viewModel.viewModelScope.launch {
          // Here the callback comes first and the text second, the reverse of the call above.
          viewModel.submitTranscribedTextInstructions(onSuccess, text)
        }
      }
    }
  }
}
