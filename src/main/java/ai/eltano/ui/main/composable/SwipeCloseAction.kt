package ai.eltano.ui.main.composable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwipeCloseAction(
    val swipeState: t3.q_2,
    val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        // Skips the launch when the sheet is already Closed.
        if (swipeState.g.value != SwipeState.Closed) {
            scope.launch(block = SwipeResetCoroutine(swipeState))
        }
    }
}
