/*
 * Binds one card to a nullable three-argument callback, so it can be called with just an offset
 * and a composable; with null content, calling it does nothing.
 */
package app.zenvovio

import androidx.compose.runtime.Composable
import app.card.Card

class ContentSlot(
    private val content: ((Card, androidx.compose.ui.geometry.Offset, @Composable () -> Unit) -> Unit)?,
    private val item: Card
) : (androidx.compose.ui.geometry.Offset, @Composable () -> Unit) -> Unit {
    override fun invoke(height: androidx.compose.ui.geometry.Offset, composable: @Composable () -> Unit) {
        content?.invoke(item, height, composable)
    }
}
