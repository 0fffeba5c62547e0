// Bridges for the minified build's shrunken constructor calls of Compose text classes. R8 dropped the
// parameters that were always constant, so the first commit calls e.g. `TextStyle2(color, fontSize,
// fontWeight, fontStyle, fontFamily, letterSpacing, textAlign, textDirection, lineHeight, textIndent, mask)`.
// These hand the remaining arguments to the real constructors; a set mask bit (numbered by the real
// constructor's parameter position) keeps that parameter's default. Colors and TextUnits are packed longs.
package composejoin

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

object TextBridges {
    private fun bit(mask: Int, i: Int) = (mask shr i) and 1 != 0

    private fun textAlign(v: Int): TextAlign = when (v) {
        1 -> TextAlign.Left
        2 -> TextAlign.Right
        3 -> TextAlign.Center
        4 -> TextAlign.Justify
        5 -> TextAlign.Start
        6 -> TextAlign.End
        else -> TextAlign.Unspecified
    }

    /** For Java: the boxed TextAlign of a minified `new m7.k_2(v)` (1 Left, 2 Right, 3 Center, 4 Justify, 5 Start, 6 End). */
    @JvmStatic
    @JvmName("align")
    fun align(v: Int): TextAlign? = textAlign(v)

    private fun textDirection(v: Int): TextDirection = when (v) {
        1 -> TextDirection.Ltr
        2 -> TextDirection.Rtl
        3 -> TextDirection.Content
        4 -> TextDirection.ContentOrLtr
        5 -> TextDirection.ContentOrRtl
        else -> TextDirection.Unspecified
    }

    private fun unit(v: Long): TextUnit {
        val value = Float.fromBits((v and 0xFFFFFFFFL).toInt())
        return when (v and (0xFFL shl 32)) {
            1L shl 32 -> value.sp
            2L shl 32 -> value.em
            else -> TextUnit.Unspecified
        }
    }

    /** TextStyle(color, fontSize, fontWeight, fontStyle, fontFamily, letterSpacing, textAlign, textDirection, lineHeight, textIndent). */
    @JvmStatic
    @JvmName("style")
    fun style(
        color: Long, fontSize: Long, fontWeight: FontWeight?, fontStyle: FontStyle?, fontFamily: FontFamily?,
        letterSpacing: Long, textAlign: Int, textDirection: Int, lineHeight: Long, textIndent: TextIndent?, mask: Int
    ): TextStyle = TextStyle(
        color = if (bit(mask, 0)) Color.Unspecified else Color(color.toULong()),
        fontSize = if (bit(mask, 1)) TextUnit.Unspecified else unit(fontSize),
        fontWeight = if (bit(mask, 2)) null else fontWeight,
        fontStyle = if (bit(mask, 3)) null else fontStyle,
        fontFamily = if (bit(mask, 5)) null else fontFamily,
        letterSpacing = if (bit(mask, 7)) TextUnit.Unspecified else unit(letterSpacing),
        textAlign = if (bit(mask, 15)) TextAlign.Unspecified else textAlign(textAlign),
        textDirection = if (bit(mask, 16)) TextDirection.Unspecified else textDirection(textDirection),
        lineHeight = if (bit(mask, 17)) TextUnit.Unspecified else unit(lineHeight),
        textIndent = if (bit(mask, 18)) null else textIndent
    )

    /**
     * material3 Typography from the 13 styles the app passes (displaySmall and headlineSmall, positions 2
     * and 5, were never passed); a set mask bit keeps the default style at that position.
     */
    @JvmStatic
    fun typography(
        displayLarge: TextStyle?, displayMedium: TextStyle?, headlineLarge: TextStyle?, headlineMedium: TextStyle?,
        titleLarge: TextStyle?, titleMedium: TextStyle?, titleSmall: TextStyle?, bodyLarge: TextStyle?,
        bodyMedium: TextStyle?, bodySmall: TextStyle?, labelLarge: TextStyle?, labelMedium: TextStyle?,
        labelSmall: TextStyle?, mask: Int
    ): Typography {
        val d = Typography()
        fun pick(i: Int, given: TextStyle?, default: TextStyle) = if (bit(mask, i) || given == null) default else given
        return Typography(
            displayLarge = pick(0, displayLarge, d.displayLarge),
            displayMedium = pick(1, displayMedium, d.displayMedium),
            displaySmall = d.displaySmall,
            headlineLarge = pick(3, headlineLarge, d.headlineLarge),
            headlineMedium = pick(4, headlineMedium, d.headlineMedium),
            headlineSmall = d.headlineSmall,
            titleLarge = pick(6, titleLarge, d.titleLarge),
            titleMedium = pick(7, titleMedium, d.titleMedium),
            titleSmall = pick(8, titleSmall, d.titleSmall),
            bodyLarge = pick(9, bodyLarge, d.bodyLarge),
            bodyMedium = pick(10, bodyMedium, d.bodyMedium),
            bodySmall = pick(11, bodySmall, d.bodySmall),
            labelLarge = pick(12, labelLarge, d.labelLarge),
            labelMedium = pick(13, labelMedium, d.labelMedium),
            labelSmall = pick(14, labelSmall, d.labelSmall)
        )
    }
}
