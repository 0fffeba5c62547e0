// uilocals.UiLocals -> androidx.compose.ui.platform composition locals: inputController = LocalClipboardManager
// (the detail screen's copy and share-link effects write to it), density = LocalDensity.
package uilocals

import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity

@Suppress("DEPRECATION")
object UiLocals {
    @JvmField val inputController = LocalClipboardManager
    @JvmField val density = LocalDensity
}
