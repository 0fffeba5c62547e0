/*
 * Picker callback that stores the chosen Calendar in the shared date state and then flags the
 * matching field as dirty in the owner's UI state, using timeDirty for kind 0 and dateDirty
 * otherwise.
 */
package app.obvilia

import androidx.compose.runtime.MutableState
import java.util.Calendar

class DateSelectHandler(
    val dateState: MutableState<Calendar>,
    val owner: DateTimeSettingsViewModel,
    val kind: Int
) : Function1<Calendar, Any> {
    // Kind 0 receives a new time, any other kind a new date
    override fun invoke(calendar: Calendar): Any {
        when (kind) {
            0 -> {
                dateState.value = calendar
                val currentState = owner.mutableUiState
                // The whole UI state is replaced by a copy with only the flag changed, so every
                // other field keeps its value.
                currentState.value = currentState.value.copy(timeDirty = true)
            }
            else -> {
                dateState.value = calendar
                val currentState = owner.mutableUiState
                currentState.value = currentState.value.copy(dateDirty = true)
            }
        }
        return Unit
    }
}
