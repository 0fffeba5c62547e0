/*
 * A function object that runs one no-argument action on a card fixed at construction. Kind 0
 * launches processCard in viewModelScope, kind 1 loads the card by id, kind 2 re-transcribes it,
 * and kind 3 or any other value passes the card to handleCard. Because the card is captured up
 * front, later changes to the screen state do not change which card is acted on.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/* Card callbacks without arguments; [kind] selects which one runs. */
class DetailCardAction(
    val viewModel: DetailViewModel,
    val card: CardItem,
    val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> processCardAsync(viewModel, card)
            1 -> loadCard(viewModel, card)
            2 -> reTranscribe(viewModel, card)
            3 -> handleCard(viewModel, card)
            else -> handleCardDefault(viewModel, card)
        }
    }

    /**
     * The card and its id are both passed on. The coroutine keeps running after invoke returns and
     * stops if the view model is cleared.
     */
    private fun processCardAsync(viewModel: DetailViewModel, card: CardItem): Unit {
        val id = card.id
        viewModel.viewModelScope.launch {
            viewModel.processCard(card, id)
        }
    }

    private fun loadCard(viewModel: DetailViewModel, card: CardItem): Unit {
        viewModel.loadCard(card.id)
    }

    private fun reTranscribe(viewModel: DetailViewModel, card: CardItem): Unit {
        viewModel.reTranscribeTodo(card.id)
    }

    private fun handleCard(viewModel: DetailViewModel, card: CardItem): Unit {
        viewModel.handleCard(card)
    }

    private fun handleCardDefault(viewModel: DetailViewModel, card: CardItem): Unit {
        viewModel.handleCard(card)
    }
}
