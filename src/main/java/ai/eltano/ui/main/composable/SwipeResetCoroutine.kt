/*
 * Suspend block that animates the swipe state to Closed with no follow-up action. SwipeCloseAction
 * launches it only when the state is not already Closed.
 */
package ai.eltano.ui.main.composable

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import kotlinx.coroutines.CoroutineScope

class SwipeResetCoroutine(
    val swipeState: AnchoredDraggableState<SwipeState>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Animate the sheet back to Closed
        swipeState.animateTo(SwipeState.Closed)
    }
}
