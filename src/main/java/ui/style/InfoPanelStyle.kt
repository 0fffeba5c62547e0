/*
 * Groups optional padding, background and text-style settings for an info panel; DEFAULT leaves
 * all three null.
 */
package ui.style

import kotlin.jvm.functions.Function3
import androidx.compose.foundation.layout.PaddingValues as PaddingSpec

data class InfoPanelStyle(
    val contentPadding: PaddingSpec?,
    val background: Function3<*, *, *, *>?,
    val textStyle: Function3<*, *, *, *>?
) {
    companion object {
        val DEFAULT = InfoPanelStyle(null, null, null)
    }
}
