/*
 * A suspend block whose work is picked by kind. Each branch casts state and target to the types it
 * needs, then collects a snapshot flow, animates a float, runs a callback past a threshold, or
 * loops once per frame. The secondary constructor takes the float first and passes the fields on
 * in the primary order. The Transition constructor fixes kind 3 and leaves state null and value 0.
 */
package ai.eltano.ui.component

import ai.eltano.service.UploadEventHandler
import ai.eltano.ui.detail.DetailOffsetFunction
import ai.eltano.ui.main.composable.PlacementLambda
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class EffectCoroutine(val state: Any?, val value: Float, val target: Any?, val kind: Int) : suspend (CoroutineScope) -> Unit {

    constructor(value: Float, state: Any?, target: Any?, kind: Int) : this(state, value, target, kind)

    constructor(transition: Transition<*>) : this(null, 0f, transition, 3)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Unit {
        when (kind) {
            0 -> {
                val s = state as androidx.compose.material3.SheetState
                // Kind 0 sends each snapshot value to a handler bound to the target float state.
                // Collection suspends until the calling scope is cancelled.
                snapshotFlow(SnapshotValueLambda(value, 1, s)).collect(UploadEventHandler(target as MutableFloatState, 1))
            }
            1 -> {
                val s = state as Animatable<Float, AnimationVector1D>
                // Kind 1 runs the target callback and starts no animation if the animatable is
                // already past value. Otherwise it animates to 0 over 300 ms. For example, value
                // 100 with position 150 runs the callback.
                if (s.value > value) {
                    (target as Function0<*>).invoke()
                } else {
                    s.animateTo(0f, tween(300))
                }
            }
            // With offset 130, the 120 limit is passed, so it resets whatever value is. With
            // offset 50 and value 900, it also resets because value exceeds 800.
            2 -> {
                val s = target as MutableFloatState
                // Past either threshold: reset and notify; otherwise animate the offset back to zero
                if (s.floatValue > 120f || value > 800f) {
                    s.floatValue = 0f
                    (state as Function0<*>).invoke()
                } else {
                    // A new Animatable starts at the current offset and animates to 0 over 250 ms,
                    // calling the block built with s on each frame.
                    Animatable(s.floatValue).animateTo(0f, tween(250), block = DetailOffsetFunction(s, 3))
                }
            }
            3 -> {
                val transition = target as Transition<*>
                // The scale is read once from the context and reused for every frame
                val scale = n3.e_2.o(scope.coroutineContext)
                // Waits for one frame per pass until the scope is cancelled. The loop has no other
                // exit.
                while (scope.isActive) {
                    withFrameNanos(PlacementLambda(transition, scale))
                }
            }
            4 -> {
                val s = state as SeekableTransitionState<Any?>
                // Kind 4 seeks to a positive value toward the current target state and snaps to
                // target when value is exactly 0. A negative value does nothing.
                if (value > 0f) {
                    s.seekTo(value, s.targetState)
                }
                if (value == 0f) {
                    s.snapTo(target)
                }
            }
            else -> {
                // Any other kind animates the Animatable held by state to value, using target as
                // the spec.
                val s = (state as b6.a_2).c as Animatable<Float, AnimationVector1D>
                s.animateTo(value, target as AnimationSpec<Float>)
            }
        }

    }
}
