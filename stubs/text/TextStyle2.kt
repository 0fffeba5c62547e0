// text.TextStyle2 -> androidx.compose.ui.text.TextStyle; TextStyle2.copyWith(style, color, fontSize, fontWeight,
// fontStyle, letterSpacing, _, _, lineHeight, _, _, mask) -> TextStyle.copy, as text.TextStyle.copyDefault (a set mask
// bit keeps the style's own value).
package text

import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

typealias TextStyle2 = androidx.compose.ui.text.TextStyle

fun androidx.compose.ui.text.TextStyle.Companion.copyWith(
    style: androidx.compose.ui.text.TextStyle, color: Long, fontSize: Long, fontWeight: FontWeight?, fontStyle: FontStyle?,
    letterSpacing: Long, a: Any?, b: Int, lineHeight: Long, d: Any?, e: Any?, mask: Int,
): androidx.compose.ui.text.TextStyle =
    TextStyle.copyDefault(style, color, fontSize, fontWeight, fontStyle, letterSpacing, a, b, lineHeight, d, e, mask)
