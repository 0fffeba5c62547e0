@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.component

import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

// One callback type for several call sites; `kind` selects how the incoming value is applied to `state`.
class ComposeStateAdapter<T>(private val state: MutableState<T>, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // Casts are unchecked; pairing a `kind` with the wrong value or state type throws
        // ClassCastException.
        when (kind) {
            1 -> {
                // Connects the camera preview held in the state to the view's surface
                val previewView = value as PreviewView
                (state.value as Preview?)?.setSurfaceProvider(previewView.surfaceProvider)
            }
            2 -> {
                // Reports the pointer position to the stored callback and consumes the change
                val change = value as PointerInputChange
                (state.value as ((Offset) -> Unit)?)?.invoke(change.position)
                // Consuming marks the change as handled for other pointer handlers.
                change.consume()
            }
            4, 5 -> {
                // Kinds 4 and 5 store only the Boolean focus flag, so T must be Boolean.
                val focusState = value as FocusState
                state.value = focusState.isFocused as T
            }
            else -> state.value = value as T
        }
    }
}
