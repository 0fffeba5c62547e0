// Stands for foundation's androidx.compose.foundation.text.KeyboardOptions / KeyboardActions under the
// minified build's constructor names (g1_2 / f1_2; the in-tree ui/text/keyboard/KeyboardOptions.kt is a copy
// of the library class and stays pending). Only the members callers use.
package ui.text.keyboard

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

/**
 * KeyboardOptions(keyboardType, imeAction) with the minified constructor's defaults mask: bit 4 set = the
 * default keyboard type, bit 8 set = the default IME action (the real constructor's positions 2 and 3).
 */
fun g1_2(keyboardType: Int, imeAction: Int, mask: Int): KeyboardOptions = KeyboardOptions(
    keyboardType = if (mask and 4 != 0) KeyboardType.Unspecified else keyboardTypeOf(keyboardType),
    imeAction = if (mask and 8 != 0) ImeAction.Unspecified else imeActionOf(imeAction),
)

/**
 * KeyboardActions(onDone, ...) with the minified constructor's defaults mask (bit 1 set = no onDone); the
 * other actions the minified form carries (onGo, onNext) are left at their defaults when their bits are set.
 */
@Suppress("UNCHECKED_CAST")
fun f1_2(onDone: Any?, onGo: Any?, onNext: Any?, mask: Int): KeyboardActions {
    fun action(bit: Int, value: Any?): (KeyboardActionScope.() -> Unit)? =
        if (mask and bit != 0 || value == null) null else { { (value as Function1<Any?, Any?>).invoke(this) } }
    return KeyboardActions(onDone = action(1, onDone), onGo = action(2, onGo), onNext = action(4, onNext))
}

// ImeAction / KeyboardType keep their values behind private constructors: the packed ints by name.
private fun imeActionOf(value: Int): ImeAction = when (value) {
    0 -> ImeAction.None
    1 -> ImeAction.Default
    2 -> ImeAction.Go
    3 -> ImeAction.Search
    4 -> ImeAction.Send
    5 -> ImeAction.Previous
    6 -> ImeAction.Next
    7 -> ImeAction.Done
    else -> ImeAction.Unspecified
}

private fun keyboardTypeOf(value: Int): KeyboardType = when (value) {
    1 -> KeyboardType.Text
    2 -> KeyboardType.Ascii
    3 -> KeyboardType.Number
    4 -> KeyboardType.Phone
    5 -> KeyboardType.Uri
    6 -> KeyboardType.Email
    7 -> KeyboardType.Password
    8 -> KeyboardType.NumberPassword
    9 -> KeyboardType.Decimal
    else -> KeyboardType.Unspecified
}
