// text.TextStyle.copyDefault(style, color, fontSize, fontWeight, fontStyle, letterSpacing, _, _, lineHeight, _, _, mask)
// -> androidx.compose.ui.text.TextStyle.copy (packed Color / TextUnit longs; a set mask bit keeps the style's own
// value: bit 0 color, 1 fontSize, 2 fontWeight, 3 fontStyle, 7 letterSpacing, as typography.TextStyles.copy);
// a given (non-zero packed) lineHeight is applied.
package text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.TextStyle as RealTextStyle

object TextStyle {
    private fun unit(v: Long): TextUnit {
        val value = Float.fromBits((v and 0xFFFFFFFFL).toInt())
        return when (v and (0xFFL shl 32)) {
            1L shl 32 -> value.sp
            2L shl 32 -> value.em
            else -> TextUnit.Unspecified
        }
    }

    @JvmStatic
    fun copyDefault(
        style: RealTextStyle, color: Long, fontSize: Long, fontWeight: FontWeight?, fontStyle: FontStyle?, letterSpacing: Long,
        @Suppress("UNUSED_PARAMETER") a: Any?, @Suppress("UNUSED_PARAMETER") b: Int, lineHeight: Long,
        @Suppress("UNUSED_PARAMETER") d: Any?, @Suppress("UNUSED_PARAMETER") e: Any?, mask: Int,
    ): RealTextStyle {
        fun kept(i: Int) = (mask shr i) and 1 != 0
        return style.copy(
            color = if (kept(0)) style.color else Color(color.toULong()),
            fontSize = if (kept(1)) style.fontSize else unit(fontSize),
            fontWeight = if (kept(2)) style.fontWeight else fontWeight,
            fontStyle = if (kept(3)) style.fontStyle else fontStyle,
            letterSpacing = if (kept(7)) style.letterSpacing else unit(letterSpacing),
            lineHeight = if (lineHeight != 0L) unit(lineHeight) else style.lineHeight,
        )
    }
}
