/*
 * Serves as two lambda shapes selected by kind. Kind 0 composes DragHandle with a content
 * callback, and kind 1 adds a drag amount to dragOffset within the range -swipeDistancePx to 0.
 * Each public constructor fixes the kind, so target always holds the type the matching branch
 * casts to.
 */
package ai.eltano.ui.detail

import com.google.android.gms.internal.measurement.c4_2

class DetailSwipeLambda private constructor(
    val kind: Int,
    val swipeDistancePx: Float,
    val target: Any,
) : (Any?, Any?) -> Unit {
    /**
     * The changed argument is not stored; invoke supplies d5.t_2.G(1) instead.
     */
    constructor(swipeDistancePx: Float, changed: Int, content: () -> Unit) : this(0, swipeDistancePx, content)

    constructor(swipeDistancePx: Float, dragOffset: androidx.compose.runtime.MutableFloatState) : this(1, swipeDistancePx, dragOffset)

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                // Here p1 is the composer and p2 is not read.
                val content = target as kotlin.jvm.functions.Function0<Unit>
                val composer = p1 as androidx.compose.runtime.Composer
                val changed = d5.t_2.G(1)
                DragHandleKt.DragHandle(swipeDistancePx, content, composer, changed)
            }
            else -> {
                val dragOffset = target as androidx.compose.runtime.MutableFloatState
                // Here p1 is not read; p2 must be a Float. With swipeDistancePx 300, an offset of
                // -250 dragged by -80 ends at -300.
                val dragAmount = p2 as Float
                // The offset stays between fully dragged up (-swipeDistancePx) and resting (0)
                dragOffset.floatValue = c4_2.i(dragOffset.floatValue + dragAmount, -swipeDistancePx, 0.0f)
            }
        }
        return Unit
    }
}
