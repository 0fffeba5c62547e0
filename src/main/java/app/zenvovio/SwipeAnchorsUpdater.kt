package app.zenvovio

import ai.eltano.ui.task.ZenvoVioState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope

class SwipeAnchorsUpdater(
    private val store: t3.q_2,
    private val leftActions: List<*>,
    private val density: Density,
    private val rightActions: List<*>,
    private val leftOffset: Dp,
    private val rightOffset: Dp
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // CENTER is always an anchor; a side only gets one when it has actions
        val holder = q4.z_2(22)
        holder.v(ZenvoVioState.CENTER, 0f)
        if (leftActions.isNotEmpty()) {
            holder.v(ZenvoVioState.LEFT, with(density) { leftOffset.toPx() })
        }
        if (rightActions.isNotEmpty()) {
            // RIGHT gets a negative offset, so it opens in the opposite direction from LEFT.
            holder.v(ZenvoVioState.RIGHT, -with(density) { rightOffset.toPx() })
        }
        val keys = holder.b as ArrayList<*>
        val positions = holder.c as FloatArray
        // Positions are trimmed to the anchors actually added, from one to three. Any spare slots
        // in the array are dropped, so keys and positions stay the same length.
        t3.q_2.g(store, t3.z_2(keys, positions.copyOfRange(0, keys.size)))
    }
}
