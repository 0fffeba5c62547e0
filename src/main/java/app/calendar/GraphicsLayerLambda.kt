package app.calendar

import core.UnitValue

import drawing.DrawScope

import graphics.Color
import graphics.LayerScope
import graphics.TransformOrigins

import androidx.compose.runtime.State
/**
 * kind picks which layer property the state drives. The state must hold a Number, except in the
 * last branch, which expects a Color.
 */
class GraphicsLayerLambda(@JvmField val state: State, @JvmField val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> (o as LayerScope).setAlpha((state.value as Number).toFloat())
            1 -> {
                val scope = o as LayerScope
                val floatValue = (state.value as Number).toFloat()
                // The state value is scaled by density. For example, 8 at density 2.5 moves the
                // layer by 20.
                scope.setTranslationY(scope.density.density * floatValue)
            }
            2 -> {
                val scope = o as LayerScope
                scope.setAlpha((state.value as Number).toFloat())
            }
            3 -> {
                val scope = o as LayerScope
                scope.setScaleX((state.value as Number).toFloat())
                scope.setScaleY((state.value as Number).toFloat())
            }
            4 -> {
                val scope = o as LayerScope
                val floatValue = (state.value as Number).toFloat()
                scope.setTranslationY(scope.density.density * floatValue)
            }
            5 -> {
                val scope = o as LayerScope
                scope.setScaleX((state.value as Number).toFloat())
                scope.setScaleY((state.value as Number).toFloat())
                // Unlike kind 3, this also sets the transform origin to DEFAULT.
                scope.setTransformOrigin(TransformOrigins.DEFAULT)
            }
            else -> {
                val scope = o as DrawScope
                val color = (state.value as Color).value
                // An unspecified color draws nothing.
                if (!Color.valueEquals(color, Color.UNSPECIFIED)) {
                    DrawScope.drawColor(scope, color, 0L, 0L, 0.0f, 126)
                }
                return UnitValue.INSTANCE
            }
        }
        return UnitValue.INSTANCE
    }
}
