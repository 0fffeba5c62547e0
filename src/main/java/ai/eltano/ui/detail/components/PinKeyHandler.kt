/*
 * Updates a string state when a key is pressed. Mode 0 replaces the whole value, and any other
 * mode edits it one key at a time.
 */
package ai.eltano.ui.detail.components

import androidx.compose.runtime.MutableState

internal class PinKeyHandler(
    private val text: String,
    private val state: MutableState<String>,
    private val mode: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                // Mode 0 never clears a filled value: empty text with the state at "12" leaves
                // "12", while any non-empty text replaces it.
                if (text.length > 0 || state.value.length == 0) {
                    state.value = text
                }
            }
            else -> {
                // The backspace key removes the last character; other keys append up to four characters.
                when {
                    text == "\u232b" -> {
                        if (state.value.length > 0) {
                            state.value = state.value.dropLast(1)
                        }
                    }
                    text == "" || state.value.length >= 4 -> Unit
                    else -> {
                        state.value += text
                    }
                }
            }
        }
        return Unit
    }
}
