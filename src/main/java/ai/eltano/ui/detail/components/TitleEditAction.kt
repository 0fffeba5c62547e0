/*
 * Handles title edits, text layout and taps, choosing by mode. The state's type depends on the
 * mode: a String for 0 and the keyboard case, a TextFieldValue for 1, and a TextLayoutResult for 3
 * and 4. Edits strip newlines, and each result goes to onChange.
 */
package ai.eltano.ui.detail.components

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class TitleEditAction(
    private val state: MutableState<Any?>,
    private val onChange: Function1<Any?, Any?>,
    private val mode: Int
) : Function1<Any?, Any?> {

    /**
     * Same as the primary constructor, with the first two arguments in swapped order.
     */
    constructor(onChange: Function1<Any?, Any?>, state: MutableState<Any?>, mode: Int) : this(state, onChange, mode)

    override fun invoke(event: Any?): Any? {
        when (mode) {
            0 -> {
                val raw = event as String
                val collapsed = raw.replace("\n", "")
                state.value = collapsed
                onChange(collapsed)
            }
            1 -> {
                val value = event as TextFieldValue
                val clean = value.text.replace("\n", "")
                val selection = value.selection
                val start = selection.start
                // Moves the cursor left by one for each newline before it. For "ab\ncd" with the
                // cursor at 5, one newline comes first, so the cursor lands at 4 in "abcd".
                val removedBefore = value.text.take(start.coerceIn(0, value.text.length)).count { it == '\n' }
                val pos = (start - removedBefore).coerceIn(0, clean.length)
                state.value = value.copy(text = clean, selection = TextRange(pos, pos))
                onChange(clean)
            }
            3 -> {
                event as TextLayoutResult
                state.value = event
                onChange(event)
            }
            4 -> {
                event as Offset
                (state.value as TextLayoutResult?)?.let { current ->
                    onChange(current.multiParagraph.getOffsetForPosition(event))
                }
            }
            else -> {
                event as KeyboardActionScope
                val normalized = (state.value as String).trim().toString()
                if (normalized.length > 0) {
                    onChange(normalized)
                }
            }
        }
        return Unit
    }
}
