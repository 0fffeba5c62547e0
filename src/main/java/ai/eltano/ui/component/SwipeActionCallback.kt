/*
 * Three no-argument callbacks chosen by mode, with fields stored under loose types and cast in
 * invoke. The five-argument constructor takes the mode from its caller, while the four-argument
 * one always sets mode 2. Mode 0 reports the offset through onSelect when the swiped flag was set
 * and always clears the flag. Mode 1 chooses between a snapped and a resting offset. Mode 2
 * launches a coroutine on the given scope.
 */
package ai.eltano.ui.component

import com.google.android.gms.internal.measurement.c4_2
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function1

class SwipeActionCallback : Function0<Any?> {
    @JvmField val mode: Int
    @JvmField val threshold: Float
    @JvmField val scope: Any?
    @JvmField val state: Any?
    @JvmField val offsetState: Any?

    constructor(threshold: Float, scope: Function1<*, *>?, state: androidx.compose.runtime.MutableState<Any?>, offsetState: androidx.compose.runtime.MutableFloatState, mode: Int) {
        this.mode = mode
        this.threshold = threshold
        this.scope = scope
        this.state = state
        this.offsetState = offsetState
    }

    constructor(scope: CoroutineScope, state: Animatable<Float, AnimationVector1D>, threshold: Float, offsetState: Function0<*>) {
        this.mode = 2
        this.scope = scope
        this.state = state
        this.threshold = threshold
        this.offsetState = offsetState
    }

    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val onSelect = scope as Function1<Float, Unit>?
                val swiped = state as androidx.compose.runtime.MutableState<Any?>
                val offsetState = this.offsetState as androidx.compose.runtime.MutableFloatState
                if (swiped.value as Boolean) {
                    // onSelect is skipped for a non-positive threshold or a null callback, but
                    // swiped is still reset below.
                    if (threshold > 0f && onSelect != null) {
                        onSelect(c4_2.i(offsetState.floatValue, 0f, threshold))
                    }
                }
                swiped.value = false
            }

            1 -> {
                val onSwipe = scope as Function1<Boolean, Unit>
                val swipeState = state as androidx.compose.runtime.MutableState<Any?>
                val offsetState = this.offsetState as androidx.compose.runtime.MutableFloatState
                swipeState.value = false
                val dragged = offsetState.floatValue
                // The threshold is negated, and the action fires once the offset is below half of
                // it. Threshold 120 gives -120 and a cut-off of -60: an offset of -70 passes true
                // and sets the offset to -120, while -50 passes false and resets it to 0. onSwipe
                // runs before the offset is written, so it still sees the dragged value.
                val threshold = -this.threshold
                val swipeAction = dragged < threshold / 2
                onSwipe(swipeAction)
                val targetOffsetX = if (!swipeAction) {
                    0f
                } else {
                    threshold
                }
                offsetState.floatValue = targetOffsetX
            }

            else -> {
                val step = scope as CoroutineScope
                val offsetState = state as Animatable<Float, AnimationVector1D>
                val listState = this.offsetState as Function0<*>

                // AnimateThenCallSuspendLambda kind 1's body (EffectCoroutine kind 1): past the
                // threshold the callback runs; otherwise the offset tweens back to 0 over 300 ms.
                step.launch {
                    if (offsetState.value > threshold) listState.invoke() else offsetState.animateTo(0f, tween(300))
                }
            }
        }
        return Unit
    }
}
