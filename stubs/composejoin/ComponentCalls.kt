// Java-shaped calls of the app's ComposeComponentsKt composables from minified Kotlin lambdas (which hand over the
// Composer): LoadingDots(modifier, start, color, end, count, steps, composer, changed, mask) -> ai.eltano.ui.component.LoadingDots.
package composejoin

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ComponentCalls {
    /** Mask bits 3-5 (end, count, steps) set keep LoadingDots' own defaults; bit 0 (or a null modifier) keeps Modifier. */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun LoadingDots(
        modifier: Modifier?, start: Number, color: Long, end: Number, count: Float, steps: Int,
        composer: Composer, changed: Int, mask: Int,
    ) {
        val m = if (modifier == null || mask and 1 != 0) Modifier else modifier
        val c = Color(color.toULong())
        ComposableCall.call(composer) {
            if (mask and 56 == 56) ai.eltano.ui.component.LoadingDots(m, start.toFloat().dp, c)
            else ai.eltano.ui.component.LoadingDots(m, start.toFloat().dp, c, end.toFloat().dp, count, steps)
        }
    }
}
