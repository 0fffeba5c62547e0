/*
 * Maps the swipe state's offset to the x of an IntOffset for either kind, rounding to the nearest
 * integer, so -59.6 becomes -60.
 */
package ai.eltano.ui.main.composable

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class SwipeOffsetLambda(
    val swipeState: AnchoredDraggableState<*>,
    val kind: Int
) : (androidx.compose.ui.unit.Density) -> IntOffset {
    override fun invoke(p1: androidx.compose.ui.unit.Density): IntOffset {
        if (kind == 0) {
            val offsetState = swipeState.offset
            // The offset is NaN before anchors exist, so NaN maps to 0 instead of reaching
            // roundToInt, which throws on NaN.
            val x = if (offsetState.isNaN()) 0 else offsetState.roundToInt()
            // Horizontal offset only: x in the high 32 bits, y = 0
            return IntOffset(x, 0)
        }
        val state = swipeState
        val x = if (state.offset.isNaN()) 0 else state.offset.roundToInt()
        return IntOffset(x, 0)
    }
}
