/*
 * Click callback that writes the tapped card, an offset and a progress value into three Compose
 * states, so every composable that reads them recomposes. The composable content argument is
 * accepted but not used.
 */
package app.cardlist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.card.Card

internal class CardClickHandler(
    private val selectedCard: MutableState<Card?>,
    private val elapsedTime: MutableState<androidx.compose.ui.geometry.Offset>,
    private val progressSink: MutableFloatState,
) : (Card, androidx.compose.ui.geometry.Offset, Float, @Composable () -> Unit) -> Unit {
    override fun invoke(
        card: Card,
        elapsed: androidx.compose.ui.geometry.Offset,
        progress: Float,
        content: @Composable () -> Unit,
    ) {
        selectedCard.value = card
        elapsedTime.value = elapsed
        progressSink.floatValue = progress
    }
}
