/*
 * Applies value by kind: kind 0 sets translationX, kind 1 returns an IntOffset, and any other kind
 * sets both scales. Only kind 1 returns something other than Unit.
 */
package ai.eltano.ui.component

/**
 * Graphics-layer and offset lambdas selected by [kind].
 */
class ModifierLambda(
    val kind: Int,
    val value: Float,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val it = p1 as androidx.compose.ui.graphics.GraphicsLayerScope
                it.translationX = value
            }
            // p1 is not read here, and value.toInt() truncates toward zero, so 12.7f gives x = 12
            // and -3.9f gives x = -3.
            1 -> {
                // x = value, y = 0
                return androidx.compose.ui.unit.IntOffset((value.toInt().toLong() shl 32) or (0L and 0xffffffffL))
            }
            else -> {
                val it = p1 as androidx.compose.ui.graphics.GraphicsLayerScope
                it.scaleX = value
                it.scaleY = value
            }
        }
        return Unit
    }
}
