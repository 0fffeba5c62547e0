/*
 * Helpers for the detail screen's quota-insufficient handling, both writing the shared
 * DetailViewModel._uiState: one reports and then clears a pending quota scenario, the other ends
 * loading and reloads card detail for a quota-limited card with no transcription while no
 * regeneration runs.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal fun logTitleDiagnostics(
    cardItem: CardItem,
    viewModel: DetailViewModel,
    uiState: State<DetailUiState>,
) {
    // Clearing the field afterwards means each pending scenario passes through this block once.
    if (uiState.value.pendingQuotaInsufficient != null) {
        val card = cardItem
        ts.c_2.a.b(
            "[DetailTitleDiag] pendingQuotaInsufficient changed: pending=%s regenerateMode=%s step=%s cardId=%s titleBlank=%s",
            uiState.value.pendingQuotaInsufficient,
            uiState.value.regenerateMode,
            uiState.value.regenerateStep,
            card.id,
            card.title.isNullOrBlank(),
        )
        // Consume the pending quota scenario once it has been observed
        viewModel._uiState.update { it.copy(pendingQuotaInsufficient = null) }
    }
}

internal fun checkQuotaInsufficient(
    cardItem: CardItem,
    viewModel: DetailViewModel,
    enabled: State<Boolean>,
) {
    if (enabled.value) {
        // The flag is a nullable Boolean, so null counts as not limited.
        if (cardItem.isQuotaNotEnough == true) {
            viewModel._uiState.update { it.copy(isLoading = false) }
            // Rechecks the card held in the view model's state, which may differ from the cardItem
            // argument.
            val currentCard = viewModel._uiState.value.cardItem
            if (currentCard != null && currentCard.isQuotaNotEnough == true) {
                val hasTranscription = currentCard.textInfo?.transcriptionJson != null
                if (!hasTranscription && viewModel._uiState.value.regenerateMode == null) {
                    val id = currentCard.id
                    if (viewModel._uiState.value.regenerateMode == null) {
                        // The reload runs in viewModelScope, so it ends with the view model.
                        viewModel.viewModelScope.launch { viewModel.loadCardDetail(id) }
                    }
                }
            }
        }
    }
}
