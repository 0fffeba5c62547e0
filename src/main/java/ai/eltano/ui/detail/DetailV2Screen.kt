@file:JvmName("DetailV2ScreenKt")

package ai.eltano.ui.detail

import androidx.compose.runtime.MutableState

/**
 * The detail screen's state setters that its click handlers call (the minified build outlined the
 * delegated-property setters of the screen's `expanded` and `visible` flags).
 */
fun setExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun setVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
