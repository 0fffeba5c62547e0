/*
 * Turns one callback argument into a write on a shared state, with mode choosing how the argument
 * is cast and what is stored. Each mode expects one argument type, so an argument of another type
 * fails with a cast exception.
 */
package ai.eltano.ui.detail.components

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates as OptionValue
import selection.PairSelection

internal class StateUpdater(
    private val state: MutableState<Any?>,
    private val mode: Int
) : Function1<Any?, Any?> {

    override fun invoke(event: Any?): Any? {
        when (mode) {
            4 -> {
                event as KeyboardActionScope
                state.value = false
            }
            5, 26, 28 -> state.value = event as String
            7, 9 -> { event as Offset
                state.value = true
            }
            11 -> {
                val text = event as String
                // Input longer than 40 characters is ignored.
                if (text.length <= 40) {
                    state.value = text
                }
            }
            14 -> {
                event as PairSelection
                state.value = if (event.useSecond) event.second else event.first
            }
            15 -> state?.value = event as List<*>
            16 -> {
                event as Offset
                (state.value as Function1<Offset, Any?>).invoke(event)
            }
            20, 21, 22 -> state.value = event as OptionValue
            24 -> {
                // Keeps at most two digits and caps the number at 20.
                val digits = event as String
                val sanitized = digits
                    .filter { it.isDigit() }
                    .take(2)
                // Example: "3a5" filters to "35", which exceeds 20 and becomes "20". "07" is kept
                // as it is, and an empty result stays empty because toIntOrNull gives null.
                val clamped = if (sanitized.toIntOrNull()?.let { it > 20 } == true) {
                    "20"
                } else {
                    sanitized
                }
                state.value = clamped
            }
            else -> state.value = (event as FocusState).isFocused
        }
        return Unit
    }
}
