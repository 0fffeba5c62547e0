/*
 * Acts as one of three callbacks picked by kind, each reading target and p1 differently: a layer
 * block fed from offset and a state, a per-frame step for an s1_2 animation, or a semantics setter
 * for any other kind.
 */
package ai.eltano.ui.main.composable

import com.google.android.gms.internal.measurement.c4_2
import d5.j1_2
import androidx.compose.runtime.State
import app.state.s1_2
import y5.i0_2
import kotlin.math.roundToLong

class PlacementLambda(
    val offset: Float,
    val kind: Int,
    val target: Any?
) : (Any?) -> Unit {
    /**
     * This constructor always selects kind 1, the frame branch.
     */
    constructor(target: s1_2, offset: Float) : this(offset, 1, target)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val valueState = target as State<Any?>
                val layer = p1 as i0_2
                val value = offset
                layer.j(value)
                layer.k(value)
                layer.b((valueState.value as Number).toFloat())
            }
            1 -> {
                val animation = target as s1_2
                val frameTime = p1 as Long
                val finished = animation.g()
                val startTime = animation.g
                if (!finished) {
                    // A start of Long.MIN_VALUE marks a run that has not begun, so the first frame
                    // becomes the start and its elapsed time is 0.
                    if (startTime.f() == Long.MIN_VALUE) {
                        startTime.g(frameTime)
                        (animation.a.b as j1_2).value = true
                    }
                    var elapsed = frameTime - startTime.f()
                    val scale = offset
                    // A non-zero offset divides the elapsed time: 1000 with offset 2 gives 500.
                    // Offset 0 leaves it unchanged and is passed to h as true.
                    if (scale != 0.0f) {
                        elapsed = (elapsed.toDouble() / scale).roundToLong()
                    }
                    animation.n(elapsed)
                    animation.h(elapsed, scale == 0.0f)
                }
            }
            else -> {
                val range = target as bm.d_2
                y6.x_2.h(p1 as androidx.compose.ui.semantics.SemanticsPropertyReceiver, y6.i((c4_2.l(offset, range) as Number).toFloat(), range))
            }
        }
    }
}
