/*
 * Composable content that remembers a State built from the painter, the received scope and
 * density. It passes the painter, the description and that state's value, as a Modifier, to l_2.c.
 */
package app.ui.render

import coil.compose.AsyncImagePainter
import app.eltano.coroutines.l_2
import androidx.compose.ui.Modifier
class ConstrainedImageLambda(
    @JvmField val density: androidx.compose.ui.unit.Density,
    @JvmField val painter: AsyncImagePainter,
    @JvmField val description: String?,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?
    ): Any? {
        val box = p1 as x3.s_2
        val composer = p2 as androidx.compose.runtime.Composer
        val flags = (p3 as Number).toInt()
        val theFlags = if ((flags and 6) == 0) flags or (if (composer.changedInstance(box)) 4 else 2) else flags
        // Skips when the caller set 0x10, the scope is the same instance (2) and bit 1 is clear,
        // provided the composer is skipping.
        if ((theFlags and 0x13) == 0x12 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.startReplaceGroup(-1344660740)
            val anchor = density
            val invalidateLayer = composer.changedInstance(anchor) or composer.changedInstance(painter)
            var key = composer.rememberedValue()
            // The state is rebuilt only on first composition or when density or painter changes by
            // instance. A different box alone keeps the old state.
            if (invalidateLayer || key === androidx.compose.runtime.Composer.Empty) {
                key = d5.t_2.k(a5.z_2(painter, box, anchor, 6))
                composer.updateRememberedValue(key)
            }
            val placementState = key as androidx.compose.runtime.State
            composer.endReplaceGroup()
            val sizeModifier = placementState.value as Modifier
            l_2.c(painter, description, sizeModifier, null, o6.p_2.c, 0.0f, composer, 0, 104)
        }
        return Unit
    }
}
