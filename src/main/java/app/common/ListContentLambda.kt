package app.common

import ai.eltano.ui.main.CardCategory
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.cardlist.EmptyCardContent

/**
 * List content of the card screens chosen by [kind]. Kind 11 is the empty card list
 * (CardListBody): one item with the category's empty state ([EmptyCardContent]), in its short form
 * (without the record-button hint) while [state] holds true.
 */
class ListContentLambda(
    private val kind: Int,
    private val category: CardCategory?,
    private val state: MutableState<*>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        when (kind) {
            11 -> scope.item(key = "empty_${category?.displayName ?: "all"}") {
                EmptyCardContent(cardType = category ?: CardCategory.LISTENER, short = state.value == true)
            }
            else -> throw IllegalArgumentException("No list content of kind $kind")
        }
    }
}
