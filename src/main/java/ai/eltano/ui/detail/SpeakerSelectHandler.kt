/*
 * Handles a choice made in the speaker dialog for the current card: kind 0 takes a picked speaker,
 * and any other kind takes a search string. Both do nothing when the ui state holds no card;
 * otherwise they close the dialog first and then launch the follow-up work in the view model's
 * scope, passing the detected speaker label.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.component.searchSpeaker
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class SpeakerSelectHandler(
    val state: MutableState<DetailUiState>,
    val viewModel: CardDetailViewModel,
    val details: DetailSpeakerSelection,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        when (kind) {
            0 -> {
                val speaker = target as SpeakerListItem
                val cardItem = state.value.cardItem
                if (cardItem != null) {
                    viewModel.dismissSpeakerDialog()
                    viewModel.viewModelScope.launch {
                        // SaveTodoCoroutine is built and invoked at once inside the launched
                        // coroutine.
                        SaveTodoCoroutine(
                            cardItem.id,
                            speaker.id,
                            details.detectedSpeakerLabel,
                            viewModel,
                        )()
                    }
                }
            }

            else -> {
                val query = target as String
                // The card is read when the query arrives, not when the handler was created.
                val cardItem = state.value.cardItem
                if (cardItem != null) {
                    viewModel.dismissSpeakerDialog()
                    viewModel.viewModelScope.launch {
                        searchSpeaker(
                            query,
                            viewModel,
                            cardItem.id,
                            details.detectedSpeakerLabel,
                        )
                    }
                }
            }
        }
    }
}
