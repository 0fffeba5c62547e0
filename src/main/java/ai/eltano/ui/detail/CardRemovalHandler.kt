/*
 * Routes single-argument callbacks, chosen by funtype, against a CardListViewModel and one Compose
 * state holder. Kind 0 takes a card id, removes that card through removeCardAndLog and clears
 * selectedCard if it holds the same card. Every other kind takes a Card, selects it in the view
 * model and then sets the holder through CardDetailComposables.setBooleanState. Kind 0 reads the
 * holder as a CardItem, while the other kinds pass it to a boolean setter.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import app.cardlist.CardDetailComposables
import app.cardlist.CardListViewModel
import app.card.Card

/**
 * Single-argument card callbacks, chosen by [funtype]: removing a card,
 * or selecting one and opening its detail.
 */
class CardRemovalHandler(
    val owner: CardListViewModel,
    val selectedCard: androidx.compose.runtime.MutableState<Any?>,
    val funtype: Int,
) : (Any?) -> Any? {
    /**
     * The input is cast per kind: kind 0 needs an Int id, and every other kind needs a Card.
     */
    override fun invoke(input: Any?): Any? {
        when (funtype) {
            0 -> {
                val cardId = input as Int
                owner.removeCardAndLog(cardId)
                // A null selection or a different id leaves the detail open. For example, removing
                // card 7 while card 3 is shown changes nothing.
                val value = selectedCard.value as CardItem?
                // Close the detail only when the removed card is the one shown.
                if (value != null && value.id == cardId) {
                    selectedCard.value = null
                }
                return Unit
            }
            1 -> {
                val card = input as Card
                // selectCard runs first, so the view model holds the card before the state is set
                // to true.
                owner.selectCard(card)
                CardDetailComposables.setBooleanState(selectedCard, true)
            }
            2 -> {
                val card = input as Card
                owner.selectCard(card)
                CardDetailComposables.setBooleanState(selectedCard, true)
            }
            3 -> {
                val card = input as Card
                owner.selectCard(card)
                CardDetailComposables.setBooleanState(selectedCard, true)
            }
            else -> {
                val card = input as Card
                owner.selectCard(card)
                CardDetailComposables.setBooleanState(selectedCard, true)
            }
        }
        return Unit
    }
}
