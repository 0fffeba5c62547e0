package ai.eltano.ui.main.composable

import kotlin.math.roundToInt

class SwipeOffsetLambda(
    val swipeState: t3.q_2,
    val kind: Int
) : (androidx.compose.ui.unit.Density) -> n7.j {
    override fun invoke(p1: androidx.compose.ui.unit.Density): n7.j {
        if (kind == 0) {
            val offsetState = swipeState.j
            // A NaN offset becomes 0, because roundToInt throws on NaN.
            val x = if (offsetState.f().isNaN()) 0 else offsetState.f().roundToInt()
            // Horizontal offset only: x in the high 32 bits, y = 0
            return n7.j((x.toLong() shl 32) or (0L and 0xffffffffL))
        }
        // Any kind other than 0 gives the same result.
        val state = swipeState
        val x = if (state.j.f().isNaN()) 0 else state.j.f().roundToInt()
        return n7.j((x.toLong() shl 32) or (0L and 0xffffffffL))
    }
}
