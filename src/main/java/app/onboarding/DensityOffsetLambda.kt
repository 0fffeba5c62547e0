/*
 * Converts an animated dp value into a pixel IntOffset whose x is always 0 and whose y follows the
 * animation. The p1 argument is ignored, and both mode branches compute the same result.
 */
package app.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/** Vertical offset in pixels taken from an animated dp value. */
class DensityOffsetLambda(
    val offsetState: Animatable<Float, AnimationVector1D>,
    val density: Density,
    val mode: Int,
) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val offset = (offsetState.value as Number).toFloat()
                // The rounded pixel value is masked into the low 32 bits and the high 32 bits stay
                // 0, so unpacking gives x = 0 and y = round(density × offset). For example,
                // density 2.0 and offset 10.5 give IntOffset(0, 21), and -1.5 gives IntOffset(0,
                // -3) because toInt restores the sign.
                val packed = ((density.density * offset).roundToInt().toLong() and 0xffffffffL) or (0L shl 32)
                return IntOffset((packed shr 32).toInt(), packed.toInt())
            }
            else -> {
                val offset = (offsetState.value as Number).toFloat()
                val packed = ((density.density * offset).roundToInt().toLong() and 0xffffffffL) or (0L shl 32)
                return IntOffset((packed shr 32).toInt(), packed.toInt())
            }
        }
    }
}
