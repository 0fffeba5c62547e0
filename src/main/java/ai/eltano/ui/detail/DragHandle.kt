/*
 * Draws a thin bar inside a full-width touch area and turns a long enough upward drag into a
 * single callback. Vertical drag amounts build up in a remembered float clamped to
 * [-swipeDistancePx, 0]. The threshold is checked only when the drag ends, and start, end and
 * cancel each reset the total to 0. DragHandleKt offers the same composable as a static method
 * that takes a Function0, a composer and change bits.
 */
@file:JvmName("DragHandleComposable")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package ai.eltano.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import composejoin.ComposableCall

/**
 * The detail sheet's drag handle (DetailSwipeLambda kind 0 restarts it): a short bar; dragging it
 * up by [swipeDistancePx] or more (DetailSwipeLambda kind 1 holds the sheet's own offset in
 * [-swipeDistancePx, 0]) runs [onSwipe] once when the finger lifts.
 */
@Composable
fun DragHandle(swipeDistancePx: Float, onSwipe: () -> Unit) {
    // The gesture coroutine outlives recompositions, so it reads the latest onSwipe through this
    // state. Because pointerInput is keyed only on swipeDistancePx, a new callback alone does not
    // restart detection.
    val currentOnSwipe = rememberUpdatedState(onSwipe)
    // This is the running drag total in px; negative means upward.
    val dragged = remember { mutableFloatStateOf(0f) }
    Box(
        Modifier
            .fillMaxWidth()
            .pointerInput(swipeDistancePx) {
                // Each move is consumed, so enclosing scrollables do not also receive this drag.
                detectVerticalDragGestures(
                    onDragStart = { dragged.floatValue = 0f },
                    onDragEnd = {
                        if (-dragged.floatValue >= swipeDistancePx) currentOnSwipe.value()
                        dragged.floatValue = 0f
                    },
                    onDragCancel = { dragged.floatValue = 0f },
                ) { change, dragAmount ->
                    change.consume()
                    // Example with swipeDistancePx 200: moves of -150 then -120 give -150, then
                    // -270 clamped to -200, and lifting fires onSwipe since 200 >= 200. A downward
                    // move reduces the total toward 0 but never above it.
                    dragged.floatValue = (dragged.floatValue + dragAmount).coerceIn(-swipeDistancePx, 0f)
                }
            }
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The visible bar is 36x4 dp, translucent black, with 2 dp corners. The padded outer Box
        // is what receives the drag.
        Box(Modifier.size(width = 36.dp, height = 4.dp).background(Color(0x33000000), RoundedCornerShape(2.dp)))
    }
}

/** Java-shaped entry (the restart lambda's call): DragHandle(swipeDistancePx, onSwipe, composer, changed). */
object DragHandleKt {
    /**
     * The changed argument is accepted but never read.
     */
    @JvmStatic
    fun DragHandle(swipeDistancePx: Float, onSwipe: kotlin.jvm.functions.Function0<Unit>, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int) {
        // onSwipe is wrapped so the Function0 is invoked each time the inner DragHandle fires its
        // callback.
        ComposableCall.call(composer) { DragHandle(swipeDistancePx) { onSwipe.invoke() } }
    }
}
