/*
 * Runs as one of two callbacks chosen by kind. Kind 0 turns a header slot and a content slot into
 * placeables, using one shared set of child constraints, and returns a layout whose placement is
 * done by PlaceHeaderAndContent. PlaceHeaderAndContent reads progressState again at placement
 * time. Kind 1 emits composable content from two actions, a state object and a packed value.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.main.composable

import androidx.compose.runtime.State
import o6.a2_2
import o6.y0_2
import ui.sheet.state.a8_2
import kotlin.math.roundToInt

class GetCardDetailContinuation : (Any?, Any?) -> Any? {
    /**
     * Set by the constructor that was used, 0 or 1. invoke casts first, second and extra to the
     * types that kind expects, so any other mix throws ClassCastException.
     */
    val kind: Int
    /**
     * Kind 0 reads float bits from its low 32 bits, and kind 1 passes the value unchanged to
     * f1.e_2.
     */
    val constraints: Long
    val first: Function<*>
    val second: Function<*>
    val extra: Any?

    constructor(constraints: Long, first: androidx.compose.runtime.internal.ComposableLambda, second: androidx.compose.runtime.internal.ComposableLambda, extra: State<Any?>) {
        kind = 0
        this.constraints = constraints
        this.first = first
        this.second = second
        this.extra = extra
    }

    constructor(first: () -> Unit, second: () -> Unit, extra: f1.l_2, constraints: Long) {
        kind = 1
        this.first = first
        this.second = second
        this.extra = extra
        this.constraints = constraints
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (kind == 0) {
            val content = first as androidx.compose.runtime.internal.ComposableLambda
            val header = second as androidx.compose.runtime.internal.ComposableLambda
            val progressState = extra as State<Any?>
            val scope = p1 as a2_2
            val measureConstraints = p2 as n7.a_2
            val padding = scope.s0(16f)
            val constraintsValue = measureConstraints.a
            val availableWidth = (n7.a_2.h(constraintsValue) - 2 * padding).roundToInt()
            // Clamped at 0. If h returns 400 and padding is 16, the width is 368; if h returns 20,
            // then 20 - 32 = -12 becomes 0.
            val childMaxWidth = if (availableWidth < 0) 0 else availableWidth
            val childConstraints = n7.a_2.a(measureConstraints.a, 0, childMaxWidth, 0, 0, 8)
            val contentSlot = SlotContent(content, 0)
            val contentPlaceable = (scope.r("content", androidx.compose.runtime.internal.composableLambdaInstance(2042639197, true, contentSlot)).first() as y0_2)
                .O(childConstraints)
            val headerSlot = SlotContent(header, 1)
            val headerPlaceable = (scope.r("header", androidx.compose.runtime.internal.composableLambdaInstance(-1640655995, true, headerSlot)).first() as y0_2)
                .O(childConstraints)
            val headerHeight = headerPlaceable.b
            val gap = scope.s0(8f)
            val packed = this.constraints
            // The low 32 bits hold the anchor's y coordinate as float bits
            val anchorBits = (0xffffffffL and packed).toInt()
            val anchorY = Float.fromBits(anchorBits)
            val headerHeightPx = headerHeight.toFloat()
            // Both progress values read the same state, so position and scale always move
            // together.
            val scaleProgress = (progressState.value as Number).toFloat()
            // With anchorY 500, header height 100 and gap 20, the interpolated header y is 450 at
            // progress 0, 415 at 0.5 and 380 at 1.
            val centeredY = Float.fromBits(anchorBits) - headerHeightPx * 0.5f
            val positionProgress = (progressState.value as Number).toFloat()
            val width = n7.a_2.h(constraintsValue)
            val height = n7.a_2.g(constraintsValue)
            // Header goes from centred on the anchor (progress 0) to just above it (progress 1),
            // and its scale from 0.95 to 1
            val placement = PlaceHeaderAndContent(
                contentPlaceable,
                padding,
                packed,
                headerPlaceable,
                positionProgress * (anchorY - headerHeightPx - gap) + (1f - positionProgress) * centeredY,
                scaleProgress * 1.0f + (1f - scaleProgress) * 0.95f,
                progressState
            )
            // The content placeable fills PlaceHeaderAndContent's headerPlaceable parameter and
            // the header fills its contentPlaceable parameter. So the content sits at the anchor y
            // and the header at the interpolated y. The layout itself takes the h by g size of the
            // incoming constraints value.
            return scope.d0(width, height, emptyMap(), placement)
        }
        val firstAction = first as () -> Unit
        val secondAction = second as () -> Unit
        val state = extra as f1.l_2
        val composer = p1 as androidx.compose.runtime.Composer
        val changed = p2 as Int
        // The body runs unless the low two bits of changed are 2 and the composer allows skipping.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            val baseContent = f1.a_2.c
            val startContent = l5.l_2.c(-541604081, a1.d_2(firstAction, 5), composer)
            val endContent = l5.l_2.c(-114094650, f1.e_2(secondAction, state, constraints), composer)
            z4.q_2.a(baseContent, null, startContent, endContent, 0.0f, null, a8_2.a(y5.p_2.e, composer), composer, 3462)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
