/*
 * Handles a tap on a card as a (Card) -> Unit, so it can be passed wherever a click lambda is
 * expected. It clears the selected card. Only when the menu is closed does it also clear the
 * partial recording text and pass the card to selectCard. The menu is closed last in every case.
 */
package app.cardlist

import androidx.compose.runtime.MutableState
import app.card.Card

class CardSelectHandler(
    private val viewModel: RecordingViewModel,
    private val actions: CardListViewModel,
    private val selectedCard: MutableState<Card?>,
    private val showMenu: MutableState<Boolean>,
    private val tab: Int,
) : (Card) -> Unit {
    override fun invoke(card: Card) {
        // Each tab value, including the else branch, runs the same steps, so a tap behaves alike
        // on every tab.
        when (tab) {
            0 -> {
                selectedCard.value = null
                // The menu flag is read before it is reset below, so a tap that only dismisses an
                // open menu does not select the card.
                if (!showMenu.isBoolState()) {
                    viewModel.partialText.value = ""
                    actions.selectCard(card)
                }
                showMenu.value = false
            }

            1 -> {
                selectedCard.value = null
                if (!showMenu.isBoolState()) {
                    viewModel.partialText.value = ""
                    actions.selectCard(card)
                }
                showMenu.value = false
            }

            2 -> {
                selectedCard.value = null
                if (!showMenu.isBoolState()) {
                    viewModel.partialText.value = ""
                    actions.selectCard(card)
                }
                showMenu.value = false
            }

            else -> {
                selectedCard.value = null
                if (!showMenu.isBoolState()) {
                    viewModel.partialText.value = ""
                    actions.selectCard(card)
                }
                showMenu.value = false
            }
        }
    }
}
