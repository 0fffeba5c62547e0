// insets.InsetModifiers.insetPadding(modifier) -> androidx.compose.foundation.layout.systemBarsPadding
// (the screen's Scaffold keeps clear of the status and navigation bars).
package insets

import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.ui.Modifier

object InsetModifiers {
    @JvmStatic
    fun insetPadding(modifier: Modifier): Modifier = modifier.systemBarsPadding()
}
