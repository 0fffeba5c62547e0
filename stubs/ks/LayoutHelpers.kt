// R8-inlined modifier chain under an invented host name: paddedFillWidth(m, padding, c, m2, fraction) =
// m.fillMaxWidth(fraction).padding(horizontal = padding.dp) (a header row).
package ks

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object LayoutHelpers {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun paddedFillWidth(modifier: Modifier, padding: Float, composer: Composer, base: Modifier, fraction: Float): Modifier =
        modifier.fillMaxWidth(fraction).padding(horizontal = padding.dp)
}
