/*
 * Rebuilds the swipe anchors of an AnchoredDraggableState when invoked as a suspend function,
 * converting each side's dp offset to pixels with the given density.
 */
package app.zenvovio

import ai.eltano.ui.task.ZenvoVioState
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope

class SwipeAnchorsUpdater(
    private val store: AnchoredDraggableState<ZenvoVioState>,
    private val leftActions: List<*>,
    private val density: Density,
    private val rightActions: List<*>,
    private val leftOffset: Dp,
    private val rightOffset: Dp
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // CENTER is always an anchor; a side only gets one when it has actions
        val anchors = DraggableAnchors {
            ZenvoVioState.CENTER at 0f
            if (leftActions.isNotEmpty()) {
                ZenvoVioState.LEFT at with(density) { leftOffset.toPx() }
            }
            if (rightActions.isNotEmpty()) {
                // RIGHT takes the negated offset, so it lies on the opposite side of CENTER from
                // LEFT; e.g. 40.dp at density 2.5 gives -100 px.
                ZenvoVioState.RIGHT at -with(density) { rightOffset.toPx() }
            }
        }
        store.updateAnchors(anchors)
    }
}
