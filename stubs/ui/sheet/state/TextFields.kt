// Stands for material3 OutlinedTextField under an invented host name. outlinedField(value, onValueChange,
// modifier, enabled, label, placeholder, leadingIcon, trailingIcon, supportingText, singleLine, maxLines,
// minLines, shape, colors, composer, changed, changed1, mask): `mask` is the default mask numbered by the real
// OutlinedTextField's parameters (3 enabled, 17 singleLine, 18 maxLines, 19 minLines, 21 shape, 23 colors).
package ui.sheet.state

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import composejoin.ComposableCall

object TextFields {
    private fun bit(mask: Int, i: Int) = (mask shr i) and 1 != 0

    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun outlinedField(
        value: String, onValueChange: Function1<*, *>, modifier: Modifier?, enabled: Boolean,
        label: Any?, placeholder: Any?, leadingIcon: Any?, trailingIcon: Any?, supportingText: Any?,
        singleLine: Boolean, maxLines: Int, minLines: Int, shape: Shape?, colors: TextFieldColors?,
        composer: Composer, changed: Int, changed1: Int, mask: Int,
    ) {
        val onChange = onValueChange as (String) -> Unit
        val single = if (bit(mask, 17)) false else singleLine
        ComposableCall.call(composer) {
            // Whatever the mask says, a null modifier, shape or colors and a maxLines or minLines
            // of zero or less fall back to the defaults. changed and changed1 are ignored.
            OutlinedTextField(
                value = value,
                onValueChange = onChange,
                modifier = if (bit(mask, 2) || modifier == null) Modifier else modifier,
                enabled = if (bit(mask, 3)) true else enabled,
                label = label?.let { { ComposableCall.content(it) } },
                placeholder = placeholder?.let { { ComposableCall.content(it) } },
                leadingIcon = leadingIcon?.let { { ComposableCall.content(it) } },
                trailingIcon = trailingIcon?.let { { ComposableCall.content(it) } },
                supportingText = supportingText?.let { { ComposableCall.content(it) } },
                singleLine = single,
                maxLines = if (bit(mask, 18) || maxLines <= 0) (if (single) 1 else Int.MAX_VALUE) else maxLines,
                minLines = if (bit(mask, 19) || minLines <= 0) 1 else minLines,
                shape = if (bit(mask, 21) || shape == null) OutlinedTextFieldDefaults.shape else shape,
                colors = if (bit(mask, 23) || colors == null) OutlinedTextFieldDefaults.colors() else colors,
            )
        }
    }
}
