package ai.eltano.async

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Offset / graphics-layer function selected by [mode]:
 * 0 – centers a 200dp wide bubble on [xOffset] and places it 80dp above [yOffset];
 * 1 – scales the layer by [xOffset] and sets its alpha to [yOffset];
 * otherwise – shifts horizontally by [xOffset] + [yOffset].
 */
class TipPositionFunction(
    val xOffset: Float,
    val yOffset: Float,
    val mode: Int,
) : (Any?) -> Any {
    /**
     * p1 must be a Density for mode 0 and a GraphicsLayerScope for mode 1, or the cast throws.
     * Other modes ignore p1.
     */
    override fun invoke(p1: Any?): Any {
        return when (mode) {
            0 -> {
                val density = p1 as Density
                val halfWidth = with(density) { 200.dp.toPx() } / 2
                // toInt truncates toward zero. For example, with density 2.75, anchorX 540px gives
                // 540 − 275 = 265, and top 1000px gives 1000 − 220 = 780.
                val x = (xOffset - halfWidth).toInt()
                val lift = with(density) { 80.dp.toPx() }
                val y = (yOffset - lift).toInt()
                IntOffset(x, y)
            }
            1 -> {
                val layer = p1 as GraphicsLayerScope
                layer.scaleX = xOffset
                layer.scaleY = xOffset
                layer.alpha = yOffset
                // Mode 1 only mutates the layer, so it returns Unit.
                Unit
            }
            else -> {
                IntOffset((xOffset + yOffset).roundToInt(), 0)
            }
        }
    }
}
