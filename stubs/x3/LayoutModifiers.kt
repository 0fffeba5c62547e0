// foundation layout modifiers and Spacer under an invented host name:
// applySystemInsets(m) = m.systemBarsPadding(), applyInsets(m) = m.imePadding(),
// paddingDefaults(m, horizontal, vertical, mask) = m.padding(horizontal, vertical) (a set mask bit takes 0.dp),
// spacer(c, m) = Spacer(m).
package x3

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import composejoin.ComposableCall

object LayoutModifiers {
    @JvmStatic
    fun applySystemInsets(modifier: Modifier): Modifier = modifier.systemBarsPadding()

    @JvmStatic
    fun applyInsets(modifier: Modifier): Modifier = modifier.imePadding()

    @JvmStatic
    fun paddingDefaults(modifier: Modifier, horizontal: Float, vertical: Float, mask: Int): Modifier =
        modifier.padding(
            horizontal = if (mask and 1 != 0) 0.dp else horizontal.dp,
            vertical = if (mask and 2 != 0) 0.dp else vertical.dp,
        )

    @JvmStatic
    fun spacer(composer: Composer, modifier: Modifier) {
        ComposableCall.call(composer) { Spacer(modifier) }
    }
}
