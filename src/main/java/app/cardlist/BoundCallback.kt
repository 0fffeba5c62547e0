/*
 * Binds a fixed card to a two-argument callback, so it can serve where a one-argument function is
 * expected. The mode decides how the incoming value is cast before it is forwarded.
 */
package app.cardlist

import app.card.Card

/**
 * Forwards the received value to [callback] together with [card]; [mode] tells whether
 * a hex string or a flag is expected.
 */
class BoundCallback(val callback: Function2<Card, Any?, Unit>, val card: Card, val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // Modes 0, 2, 4, 5 and 6 cast to String, while 1, 3, 7 and any other value cast to
        // Boolean. A value of the other type, or null, makes the cast throw before the callback
        // runs.
        when (mode) {
            0 -> {
                val hex = value as String
                callback.invoke(card, hex)
            }
            1 -> {
                callback.invoke(card, value as Boolean)
            }
            2 -> {
                val hex = value as String
                callback.invoke(card, hex)
            }
            3 -> {
                callback.invoke(card, value as Boolean)
            }
            4 -> {
                val hex = value as String
                callback.invoke(card, hex)
            }
            5 -> {
                val hex = value as String
                callback.invoke(card, hex)
            }
            6 -> {
                val hex = value as String
                callback.invoke(card, hex)
            }
            7 -> {
                callback.invoke(card, value as Boolean)
            }
            else -> {
                callback.invoke(card, value as Boolean)
            }
        }
    }
}
