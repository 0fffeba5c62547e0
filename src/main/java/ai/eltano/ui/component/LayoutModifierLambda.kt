/*
 * Reads an Animatable's current value for Compose layout. Kind 0 writes it into a graphics layer's
 * alpha, and any other kind turns it into a vertical IntOffset with x fixed at 0.
 */
package ai.eltano.ui.component

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class LayoutModifierLambda(
    private val valueProvider: androidx.compose.animation.core.Animatable<*, *>,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * The value is read on every call, so each frame sees the latest animation value. It must be a
     * Number, or the cast fails.
     */
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> {
                val scope = p1 as GraphicsLayerScope
                scope.alpha = (valueProvider.value as Number).toFloat()
                Unit
            }

            else -> {
                // roundToInt rounds ties toward positive infinity, so 12.5 gives 13 and 12.4 gives
                // 12. A NaN value throws.
                IntOffset(
                    0,
                    (valueProvider.value as Number).toFloat().roundToInt(),
                )
            }
        }
}
