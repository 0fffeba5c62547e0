package ai.eltano.ui.component

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalFocusManager

/**
 * Clears the focus of a text field when the soft keyboard is closed (back gesture, keyboard's own
 * hide key) while the field is focused, so the field does not keep a cursor with no keyboard.
 * Does nothing while [enabled] is false.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun KeyboardFocusEffect(isFocused: Boolean, enabled: Boolean = true) {
    val focusManager = LocalFocusManager.current
    val imeVisible = WindowInsets.isImeVisible
    // Whether the keyboard was seen open since the field took focus.
    val keyboardShown = remember { mutableStateOf(false) }
    LaunchedEffect(imeVisible, isFocused, enabled) {
        if (!enabled || !isFocused) {
            keyboardShown.value = false
            return@LaunchedEffect
        }
        if (imeVisible) {
            keyboardShown.value = true
        } else if (keyboardShown.value) {
            keyboardShown.value = false
            focusManager.clearFocus()
        }
    }
}
