/*
 * Click handler that launches SwipeResetCoroutine in scope only when the state is not already
 * Closed, so taps while closed start no animation.
 */
package ai.eltano.ui.main.composable

import androidx.compose.foundation.gestures.AnchoredDraggableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwipeCloseAction(
    val swipeState: AnchoredDraggableState<SwipeState>,
    val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        if (swipeState.currentValue != SwipeState.Closed) {
            scope.launch(block = SwipeResetCoroutine(swipeState))
        }
    }
}
