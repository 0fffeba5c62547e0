/*
 * Sets the two swipe anchors when run: Closed at offset 0 and Open at the negated maxOffset, so
 * maxOffset 120 puts Open at -120.
 */
package ai.eltano.ui.main.composable

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import kotlinx.coroutines.CoroutineScope

class SwipeAnchorsInitializer(
    val swipeState: AnchoredDraggableState<SwipeState>,
    val maxOffset: Float
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val anchorsResult = DraggableAnchors {
            SwipeState.Closed at 0.0f
            SwipeState.Open at -maxOffset
        }
        swipeState.updateAnchors(anchorsResult)
    }
}
