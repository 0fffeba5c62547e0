/*
 * Applies an animated State value to a graphics layer or a draw scope, with kind choosing which
 * properties are set. Kinds 0 and 2 set alpha, 1 and 4 set translationY, and 3 and 5 scale both
 * axes. Any other kind draws a filled rectangle.
 */
package app.calendar


import androidx.compose.ui.graphics.drawscope.DrawScope

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope as LayerScope
import androidx.compose.ui.graphics.TransformOrigin

import androidx.compose.runtime.State
class GraphicsLayerLambda(@JvmField val state: State<*>, @JvmField val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        // The receiver must match the kind. Kinds 0 to 5 cast it to GraphicsLayerScope and all
        // others to DrawScope, so a mismatch throws ClassCastException.
        when (kind) {
            0 -> (o as LayerScope).alpha = (state.value as Number).toFloat()
            1 -> {
                val scope = o as LayerScope
                val floatValue = (state.value as Number).toFloat()
                // The value is multiplied by density; for example, 8 at density 2.5 becomes a
                // translation of 20 pixels.
                scope.translationY = scope.density * floatValue
            }
            2 -> {
                val scope = o as LayerScope
                scope.alpha = (state.value as Number).toFloat()
            }
            3 -> {
                val scope = o as LayerScope
                scope.scaleX = (state.value as Number).toFloat()
                scope.scaleY = (state.value as Number).toFloat()
            }
            4 -> {
                val scope = o as LayerScope
                val floatValue = (state.value as Number).toFloat()
                scope.translationY = scope.density * floatValue
            }
            5 -> {
                val scope = o as LayerScope
                scope.scaleX = (state.value as Number).toFloat()
                scope.scaleY = (state.value as Number).toFloat()
                // Kind 5 also pins the transform origin to the center, so scaling grows from the
                // middle.
                scope.transformOrigin = TransformOrigin.Center
            }
            else -> {
                val scope = o as DrawScope
                val color = state.value as Color
                // An Unspecified color draws nothing.
                if (color != Color.Unspecified) {
                    scope.drawRect(color)
                }
                return Unit
            }
        }
        return Unit
    }
}
