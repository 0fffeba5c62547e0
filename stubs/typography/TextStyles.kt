// typography.TextStyles.copy(style, color, fontSize, fontWeight, ...) -> androidx.compose.ui.text.TextStyle.copy
// (R8 form: Color / TextUnit as packed longs, then a default mask; a set bit keeps the style's own value:
// bit 0 color, bit 1 fontSize, bit 2 fontWeight, bit 3 fontStyle, bit 7 letterSpacing; the other
// arguments are the R8 call's untouched defaults). Typography.labelStyle -> Typography.labelLarge
// (material3's text style for buttons).
package typography

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

val Typography.labelStyle: TextStyle get() = labelLarge

object TextStyles {
    private fun bit(mask: Int, i: Int) = (mask shr i) and 1 != 0

    /** A packed TextUnit (raw float bits, type in bits 32..39: 1 sp, 2 em). */
    private fun unit(v: Long): TextUnit {
        val value = Float.fromBits((v and 0xFFFFFFFFL).toInt())
        return when (v and (0xFFL shl 32)) {
            1L shl 32 -> value.sp
            2L shl 32 -> value.em
            else -> TextUnit.Unspecified
        }
    }

    @JvmStatic
    fun copy(
        style: TextStyle, color: Long, fontSize: Long, fontWeight: FontWeight?, fontStyle: FontStyle?, letterSpacing: Long,
        @Suppress("UNUSED_PARAMETER") a: Any?, @Suppress("UNUSED_PARAMETER") b: Int, @Suppress("UNUSED_PARAMETER") c: Long,
        @Suppress("UNUSED_PARAMETER") d: Any?, @Suppress("UNUSED_PARAMETER") e: Any?, mask: Int,
    ): TextStyle = style.copy(
        color = if (bit(mask, 0)) style.color else Color(color.toULong()),
        fontSize = if (bit(mask, 1)) style.fontSize else unit(fontSize),
        fontWeight = if (bit(mask, 2)) style.fontWeight else fontWeight,
        fontStyle = if (bit(mask, 3)) style.fontStyle else fontStyle,
        letterSpacing = if (bit(mask, 7)) style.letterSpacing else unit(letterSpacing),
    )
}
