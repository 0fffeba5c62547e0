package ai.eltano.ui.main.composable

import kotlinx.coroutines.CoroutineScope

/**
 * Same close as SwipeCloseCoroutine, but no callback follows.
 */
class SwipeResetCoroutine(
    val swipeState: t3.q_2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Animate the sheet back to Closed
        t3.j.h(swipeState, SwipeState.Closed)
    }
}
