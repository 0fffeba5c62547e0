/*
 * Runs one of a fixed set of single-value animations on the given Animatable, picked by an integer
 * variant; run suspends until that animation ends, so callers launch it in its own coroutine to
 * run several at once.
 */
package app.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

class PulseAnimationTask(
    val target: Animatable<Float, AnimationVector1D>,
    val variant: Int
) {
    suspend fun run() {
        // Variants 0 to 7 last 500 ms and variants 8 and 9 last 200 ms. Any other number animates
        // to 0 with the default animation spec.
        when (variant) {
            0 -> target.animateTo(0f, tween(500, easing = Easings.standard))
            1 -> target.animateTo(1f, tween(500))
            2 -> target.animateTo(1f, tween(500, easing = Easings.standard))
            3 -> target.animateTo(0f, tween(500, easing = Easings.standard))
            4 -> target.animateTo(1f, tween(500, easing = Easings.standard))
            5 -> target.animateTo(-48f, tween(500, easing = Easings.standard))
            6 -> target.animateTo(80f, tween(500, easing = Easings.standard))
            7 -> target.animateTo(0f, tween(500, easing = Easings.standard))
            8 -> target.animateTo(-12f, tween(200))
            9 -> target.animateTo(0f, tween(200))
            else -> target.animateTo(0f)
        }
    }
}
