package app.preferences

import ai.eltano.R
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange

/**
 * Press-and-hold gesture:
 * 1. A release within 120 ms counts as a tap and only shows a hint
 * 2. A longer hold calls [onTimeout] and follows the pointer until it is lifted
 * 3. On release, [onSingleTouchOn] or [onSingleTouchOff] runs depending on [singleTouchEnabled]
 */
class SingleTouchToggle(
    private val context: Context,
    private val onTimeout: () -> Unit,
    private val onSingleTouchOn: () -> Unit,
    private val onSingleTouchOff: () -> Unit,
    private val isConnecting: MutableState<Boolean>,
    private val singleTouchEnabled: MutableState<Boolean>
) {
    suspend fun AwaitPointerEventScope.run() {
        // Only a pointer no other handler has consumed starts the gesture. Consuming it keeps
        // enclosing detectors from also reacting to this press.
        val down = awaitFirstDown(requireUnconsumed = true)
        down.consume()
        isConnecting.value = true
        // Cleared up front, so a hold that never ends with net upward movement reports off.
        singleTouchEnabled.value = false

        // Step 1: released quickly -> treat as a tap and show the hint
        var ended = false
        val up = withTimeoutOrNull(120L) {
            waitForUpOrCancellation().also { ended = true }
        }
        // A cancelled pointer ends the gesture quietly, with no hint and no callbacks.
        if (up == null && ended) {
            isConnecting.value = false
            return
        }
        // Any release within 120 ms ends the gesture here. Neither onTimeout nor the on/off
        // callbacks run.
        if (up != null) {
            isConnecting.value = false
            Toast.makeText(context, context.getString(R.string.home_tell_you_single_touch), Toast.LENGTH_SHORT).show()
            return
        }

        onTimeout()

        // Step 2: follow the held pointer until it is lifted
        var dragDistance = 0f
        drag(down.id) { change ->
            dragDistance += change.positionChange().y
            // Y grows downward, so a negative total means net upward movement. For example, up 30
            // px then down 10 px gives -20, which means on.
            singleTouchEnabled.value = dragDistance < 0f
        }

        // Step 3: report the outcome and reset
        isConnecting.value = false
        if (singleTouchEnabled.value) {
            onSingleTouchOn()
        } else {
            onSingleTouchOff()
        }
        // Reset after the callback, so the state reads off between gestures.
        singleTouchEnabled.value = false
    }
}
