package app.zenvovio

import androidx.compose.runtime.Composable
import app.card.Card

/**
 * Binds item so callers supply only the height and composable.
 */
class ContentSlot(
    private val content: ((Card, x5.a_2, @Composable () -> Unit) -> Unit)?,
    private val item: Card
) : (x5.a_2, @Composable () -> Unit) -> Unit {
    override fun invoke(height: x5.a_2, composable: @Composable () -> Unit) {
        // With null content this slot draws nothing.
        content?.invoke(item, height, composable)
    }
}
