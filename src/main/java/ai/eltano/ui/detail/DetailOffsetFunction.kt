/*
 * Reads and writes one shared float offset state, with behaviour chosen by kind. Kinds 0 and 4
 * turn the offset into a vertical IntOffset, and only kind 4 clamps negative offsets to 0. Kind 1
 * moves and fades a graphics layer. Kind 2 applies a drag delta without going below 0. Kind 3
 * copies in an Animatable's value, and any other kind logs and sets the offset to a progress
 * value.
 */
package ai.eltano.ui.detail

import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class DetailOffsetFunction(
    private val offsetState: androidx.compose.runtime.MutableFloatState,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val offset = offsetState.floatValue
                // Negative offsets pass through here rounded, so -0.6 becomes -1.
                return IntOffset(0, offset.roundToInt())
            }
            1 -> {
                val layer = p1 as androidx.compose.ui.graphics.GraphicsLayerScope
                val offset = offsetState.floatValue
                // A negative offset gives no translation.
                layer.translationY = if (offset < 0f) 0f else offset
                // The alpha is 1 - offset/500, clamped to [0.6, 1]. For example, an offset of 100
                // gives 0.8, 200 or more gives 0.6, and a negative offset gives 1.
                layer.alpha = (1f - offsetState.floatValue / 500f).coerceIn(0.6f, 1f)
            }
            2 -> {
                val delta = p1 as Float
                // A delta is applied only when it pulls down or an offset already exists. With
                // offset 0, a delta of -5 is ignored. With offset 10, a delta of -15 gives 0.
                if (delta > 0f || offsetState.floatValue > 0f) {
                    val next = offsetState.floatValue + delta
                    offsetState.floatValue = if (next < 0f) 0f else next
                }
            }
            // The Animatable's value must be a Number, or the cast throws.
            3 -> { offsetState.floatValue = ((p1 as androidx.compose.animation.core.Animatable<*, *>).value as Number).toFloat() }
            4 -> {
                val offset = offsetState.floatValue
                return IntOffset(0, (if (offset < 0f) 0f else offset).roundToInt())
            }
            else -> {
                // Any kind above 4 takes this path.
                val progress = p1 as Float
                ts.c_2.a.b("newProgress $progress")
                offsetState.floatValue = progress
            }
        }
        return Unit
    }
}
