/*
 * Packs three unrelated callback bodies into one (Any?) -> Any? object and picks the body by the
 * mode fixed at construction. Both the target and the argument are cast without checks to the
 * types that mode expects, so a mismatched target, argument or mode throws ClassCastException when
 * the lambda is called.
 */
package ai.eltano.ui.component

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntOffset
import kotlin.jvm.internal.Ref

/** 统一的 Lambda 分发 — mode 0/1/2 对应三种 closure 形状。 */
class MultiModeLambda(
    private val target: Any,
    private val mode: Int,
) : (Any?) -> Any? {

    override fun invoke(p: Any?): Any? =
        when (mode) {
            0 -> {
                // Mode 0 copies the x coordinate of an IntOffset into an int state and returns
                // Unit.
                val state = target as MutableIntState
                val pos = p as IntOffset
                state.intValue = pos.x
                Unit
            }
            1 -> {
                val widthState = target as MutableFloatState
                val cacheScope = p as CacheDrawScope
                // Mode 1 stores the cache scope's width and returns a draw result that draws the
                // content unchanged.
                widthState.floatValue = cacheScope.size.width
                cacheScope.onDrawWithContent { drawContent() }
            }
            else -> {
                val toolProgress = target as Ref.FloatRef
                val graphicsScope = p as GraphicsLayerScope
                // Mode 2 maps progress 0..1 onto 0.75..1 for scale and alpha and onto -70°..0° for
                // rotation. For example, 0.5 gives scale 0.875 and rotation -35°, the same curve
                // VibratingPickerItem uses.
                val sf = toolProgress.element * 0.25f + 0.75f
                graphicsScope.apply {
                    scaleX = sf
                    scaleY = sf
                    alpha = sf
                    rotationZ = (1f - toolProgress.element) * -70f
                }
                Unit
            }
        }
}
