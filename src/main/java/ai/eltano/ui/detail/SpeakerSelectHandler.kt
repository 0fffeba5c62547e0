package ai.eltano.ui.detail

import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.component.SpeakerSearchCoroutine
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class SpeakerSelectHandler(
    val state: MutableState<DetailUiState>,
    val viewModel: CardDetailViewModel,
    val details: FileInfo,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        // Kind 0 takes a chosen SpeakerListItem; any other kind takes a search query string.
        when (kind) {
            0 -> {
                val speaker = target as SpeakerListItem
                val cardItem = state.value.cardItem
                // With no card item loaded the call does nothing. Otherwise state is reset before
                // the work launches.
                if (cardItem != null) {
                    viewModel.resetState()
                    // Launched in the view model's scope, so the work is cancelled along with the
                    // view model.
                    viewModel.viewModelScope.launch(
                        block = SaveTodoCoroutine(
                            cardItem.id,
                            speaker.id,
                            details.kind,
                            viewModel,
                            null,
                        )
                    )
                }
            }

            else -> {
                val query = target as String
                val cardItem = state.value.cardItem
                if (cardItem != null) {
                    viewModel.resetState()
                    viewModel.viewModelScope.launch(
                        block = SpeakerSearchCoroutine(
                            cardItem.id,
                            details.kind,
                            viewModel,
                            query,
                            null,
                        )
                    )
                }
            }
        }
    }
}
