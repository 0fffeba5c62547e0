/*
 * Handles one press gesture. After the first unconsumed down, it tracks the press for up to
 * timeoutMs. If the press ends before the timeout, the gesture ends early. Once the timeout
 * elapses, it gives haptic feedback, calls the retry callback, then follows the drag to choose
 * between the success and failure callbacks. Each callback is read from its MutableState only when
 * needed, so a null state skips that step.
 */
package ai.eltano.ui.component

import ai.eltano.utils.UiUtils
import android.content.Context
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange

suspend fun AwaitPointerEventScope.timedFetch(
    timeoutMs: Long,
    context: Context,
    dataSource: r6.p2_2,
    onRetry: MutableState<((Offset, ((Any?, Any?) -> Unit)?) -> Unit)?>,
    onProgress: MutableState<((Any?, Any?) -> Unit)?>,
    onTimeout: MutableState<(() -> Unit)?>,
    visibleFlow: MutableState<Boolean>,
    onSuccess: MutableState<(() -> Unit)?>,
    onFailure: MutableState<(() -> Unit)?>,
) {
    awaitFirstDown(requireUnconsumed = true).let { session ->
        var cancel: Throwable? = null
        var shouldRetry = false
        try {
            // The task instance is itself the body run under the timeout.
            @Suppress("UNCHECKED_CAST")
            val result = withTimeoutOrNull(
                timeoutMs,
                PressTrackingLambda(session, dataSource, null, 0)
                    as suspend AwaitPointerEventScope.() -> PointerInputChange?,
            )
            // A null result means the tracking body did not finish within timeoutMs. The retry
            // callback then receives the down position and the current progress callback.
            if (result == null) {
                shouldRetry = true
                UiUtils.performHapticFeedback(context, 4)
                onRetry.value?.invoke(session.position, onProgress.value)
            } else {
                // A result that is no longer pressed runs onTimeout. Any non-null result ends the
                // gesture here, without the drag phase.
                if (!result.pressed) {
                    onTimeout.value?.invoke()
                }
                return
            }
        } catch (error: Throwable) {
            cancel = error
        }

        // An error thrown before the timeout path is rethrown at once. One thrown after it, for
        // example by the haptic call or onRetry, still lets the drag run before it is rethrown.
        if (cancel != null && !shouldRetry) {
            throw cancel
        }

        // Once the timeout has passed, the drag decides which end callback runs.
        val success = drag(session.id, CardTaskContinuation(visibleFlow, 2))
        // drag returns true when the pointer is lifted normally and false when the drag is
        // cancelled because another handler consumed the change.
        if (success) {
            onSuccess.value?.invoke()
        } else {
            onFailure.value?.invoke()
        }

        if (cancel != null) {
            throw cancel
        }
    }
}
