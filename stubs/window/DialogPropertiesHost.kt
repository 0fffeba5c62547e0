// window.DialogProperties(a, b, c) -> androidx.compose.ui.window.DialogProperties(dismissOnBackPress = a,
// dismissOnClickOutside = b, usePlatformDefaultWidth = c) (as r7.DialogOptions).
package window

fun DialogProperties(dismissOnBackPress: Boolean, dismissOnClickOutside: Boolean, usePlatformDefaultWidth: Boolean) =
    androidx.compose.ui.window.DialogProperties(dismissOnBackPress, dismissOnClickOutside, usePlatformDefaultWidth)
