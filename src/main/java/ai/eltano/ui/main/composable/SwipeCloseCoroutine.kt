package ai.eltano.ui.main.composable

import kotlinx.coroutines.CoroutineScope

class SwipeCloseCoroutine(
    val swipeState: t3.q_2,
    val onClosed: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Close the sheet visually by animating back to Closed
        t3.j.h(swipeState, SwipeState.Closed)
        // onClosed runs only after the close call has returned.
        onClosed()
    }
}
