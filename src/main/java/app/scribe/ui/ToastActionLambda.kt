/*
 * Guards an action against a busy device. Every kind reads getBusyState from the view model. When
 * that value is neither "recording" nor "transferring", it sets stateHolder to true; otherwise it
 * shows a toast and leaves the state unchanged.
 */
package app.scribe.ui

import android.content.Context
import android.widget.Toast
import kotlin.jvm.functions.Function0
import androidx.compose.runtime.MutableState

/**
 * 录音或传输进行中时弹出对应提示，否则将状态置为 true。
 */
class ToastActionLambda(
    val stateHolder: MutableState<Boolean>,
    val first: DeviceViewModel,
    val second: String,
    val third: String,
    val flag: Context,
    val kind: Int
) : Function0<Unit> {
    override operator fun invoke() = when (kind) {
        0 -> {
            val busyState = first.getBusyState()
            // Only these two exact strings block the action; any other value counts as not busy.
            if (busyState != "recording" && busyState != "transferring") {
                stateHolder.value = true
            } else {
                // The toast uses the Context held in flag. It shows second while recording and
                // third while transferring, and 0 is Toast.LENGTH_SHORT.
                Toast.makeText(
                    flag,
                    if (busyState == "recording") second else third,
                    0
                ).show()
            }
        }

        1 -> {
            val busyState = first.getBusyState()
            if (busyState != "recording" && busyState != "transferring") {
                stateHolder.value = true
            } else {
                Toast.makeText(
                    flag,
                    if (busyState == "recording") second else third,
                    0
                ).show()
            }
        }

        else -> {
            val busyState = first.getBusyState()
            if (busyState != "recording" && busyState != "transferring") {
                stateHolder.value = true
            } else {
                Toast.makeText(
                    flag,
                    if (busyState == "recording") second else third,
                    0
                ).show()
            }
        }
    }
}
