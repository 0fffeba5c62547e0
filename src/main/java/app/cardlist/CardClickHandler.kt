package app.cardlist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.card.Card

internal class CardClickHandler(
    private val selectedCard: MutableState<Card?>,
    private val elapsedTime: MutableState<x5.a_2>,
    private val progressSink: MutableFloatState,
) : (Card, x5.a_2, Float, @Composable () -> Unit) -> Unit {
    override fun invoke(
        card: Card,
        elapsed: x5.a_2,
        progress: Float,
        content: @Composable () -> Unit,
    ) {
        selectedCard.value = card
        elapsedTime.value = elapsed
        progressSink.floatValue = progress
    }
}
