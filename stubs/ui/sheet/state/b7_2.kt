// Stands for androidx.compose.material3 SwitchKt (R8-minified host ui.sheet.state.b7_2).
package ui.sheet.state

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import composejoin.ComposableCall

object b7_2 {
    /**
     * Switch(checked, onCheckedChange, modifier, enabled, colors): R8 dropped thumbContent and
     * interactionSource (always null). mask is numbered by the real parameters (checked 0,
     * onCheckedChange 1, modifier 2, thumbContent 3, enabled 4, colors 5, interactionSource 6): a set
     * bit keeps the default.
     */
    @JvmStatic
    fun a(
        checked: Boolean,
        onCheckedChange: ((Boolean) -> Unit)?,
        modifier: Modifier?,
        enabled: Boolean,
        colors: SwitchColors?,
        composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int,
        mask: Int,
    ) {
        ComposableCall.call(composer) {
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                modifier = if (mask and 4 != 0 || modifier == null) Modifier else modifier,
                enabled = if (mask and 16 != 0) true else enabled,
                colors = if (mask and 32 != 0 || colors == null) SwitchDefaults.colors() else colors,
            )
        }
    }
}
