package app.handlers

import app.card.Card

/**
 * A card row's long press: hands the row's [item] to [callback] (the row's onItemLongClick, which
 * takes the card). SpeakerItem builds it with [kind] 1, AnimatedItemContent with 2; both run the
 * callback the same way.
 */
class ItemCallback(
    private val callback: Any?,
    private val item: Card?,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (callback as ((Card?) -> Any?)?)?.invoke(item)
    }
}
