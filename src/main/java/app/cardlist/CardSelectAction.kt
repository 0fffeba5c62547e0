/*
 * Turns one captured card into a (Card) -> Any? function, so any caller of that callback gets the
 * captured card back whatever it passes.
 */
package app.cardlist

import app.card.Card

internal class CardSelectAction(private val card: Card, private val mode: Int) : Function1<Card, Any?> {
    override fun invoke(it: Card): Any? {
        // Every mode yields the captured card.
        when (mode) {
            0 -> {
                return card
            }
            1 -> {
                return card
            }
            else -> {
                return card
            }
        }
    }
}
