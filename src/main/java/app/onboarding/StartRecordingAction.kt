/*
 * Handles a press on the record button. If the microphone permission is missing, the press ends at
 * once. Otherwise the start callback fires first, and then release or cancel follows, depending on
 * how the press ends.
 */
package app.onboarding

import ai.eltano.R
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

/**
 * 录音按钮的按下处理：没有麦克风权限时提示并把 [errorState] 置为 true；
 * 否则调用 [onStart]，松开时调用 [onRelease]，手势被取消时调用 [onCancel]。
 */
suspend fun PressGestureScope.handleRecordPress(
    permissionGranted: Boolean,
    context: Context,
    onStart: () -> Unit,
    onRelease: () -> Unit,
    onCancel: () -> Unit,
    errorState: MutableState<Boolean>,
) {
    if (!permissionGranted) {
        Toast.makeText(
            context,
            context.getString(R.string.guide_step3_mic_permission_needed),
            0
        ).show()
        errorState.value = true
        return
    }

    onStart()

    val released = try {
        tryAwaitRelease()
    } catch (e: CancellationException) {
        onCancel()
        throw e
    }
    if (released) onRelease() else onCancel()
}
