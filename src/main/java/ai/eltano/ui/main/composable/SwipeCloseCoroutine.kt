/*
 * Suspend block that animates to Closed and then calls onClosed. onClosed runs only after
 * animateTo returns, so if the animation is cancelled, onClosed is never reached.
 */
package ai.eltano.ui.main.composable

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import kotlinx.coroutines.CoroutineScope

class SwipeCloseCoroutine(
    val swipeState: AnchoredDraggableState<SwipeState>,
    val onClosed: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Close the sheet visually by animating back to Closed
        swipeState.animateTo(SwipeState.Closed)
        onClosed()
    }
}
