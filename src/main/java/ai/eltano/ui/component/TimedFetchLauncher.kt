/*
 * Entry point for the timed press gesture from a pointer-input block. It opens an
 * AwaitPointerEventScope and runs timedFetch inside it for a single gesture.
 */
package ai.eltano.ui.component

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.timedFetchLauncher(
    timeoutMs: Long,
    context: Context,
    dataSource: r6.p2_2,
    retryFlow: MutableState<((Offset, ((Any?, Any?) -> Unit)?) -> Unit)?>,
    progressFlow: MutableState<((Any?, Any?) -> Unit)?>,
    errorFlow: MutableState<(() -> Unit)?>,
    visibleFlow: MutableState<Boolean>,
    successCallback: MutableState<(() -> Unit)?>,
    failureCallback: MutableState<(() -> Unit)?>,
) {
    // The scope returns once timedFetch finishes, so each call handles exactly one press.
    // errorFlow is passed as onTimeout, and the other states pass through under new names.
    awaitPointerEventScope {
        timedFetch(
            timeoutMs = timeoutMs,
            context = context,
            dataSource = dataSource,
            onRetry = retryFlow,
            onProgress = progressFlow,
            onTimeout = errorFlow,
            visibleFlow = visibleFlow,
            onSuccess = successCallback,
            onFailure = failureCallback,
        )
    }
}
