// Stands for androidx.compose.ui.focus.onFocusChanged (the callback receives the FocusState).
package w5

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged

object FocusModifiers {
    @JvmStatic
    fun onFocusChanged(modifier: Modifier, onChanged: (Any?) -> Any?): Modifier =
        modifier.onFocusChanged { onChanged(it) }
}
