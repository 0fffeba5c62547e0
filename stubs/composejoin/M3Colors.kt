// Bridges for Java stub hosts: material3 colour factories whose parameters are Color value classes (mangled
// JVM names). `mask` is the caller's default-argument mask, numbered by the real function's parameters: a set
// bit keeps the real default. Colors travel as packed longs. See M3.kt for the composable bridges.
package composejoin

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.ui.graphics.Color

object M3Colors {
    private fun bit(mask: Int, i: Int) = (mask shr i) and 1 != 0

    /** ButtonDefaults.buttonColors(containerColor, contentColor, disabledContainerColor, disabledContentColor). */
    @JvmStatic
    @Composable
    @NonRestartableComposable
    fun buttonColors(containerColor: Long, contentColor: Long, disabledContainerColor: Long, disabledContentColor: Long, mask: Int): ButtonColors {
        val d = ButtonDefaults.buttonColors()
        return d.copy(
            containerColor = if (bit(mask, 0)) d.containerColor else Color(containerColor.toULong()),
            contentColor = if (bit(mask, 1)) d.contentColor else Color(contentColor.toULong()),
            disabledContainerColor = if (bit(mask, 2)) d.disabledContainerColor else Color(disabledContainerColor.toULong()),
            disabledContentColor = if (bit(mask, 3)) d.disabledContentColor else Color(disabledContentColor.toULong())
        )
    }

    /**
     * lightColorScheme from the 16 colours the app passes, at the real positions primary, onPrimary, secondary,
     * onSecondary, tertiary, background, onBackground, surface, onSurface, surfaceVariant, onSurfaceVariant,
     * error, onError, outline, outlineVariant, scrim (R8 dropped the other 13, always default); a set mask bit
     * (numbered by the real 29-colour lightColorScheme) keeps that colour's default.
     */
    @JvmStatic
    fun lightScheme(
        primary: Long, onPrimary: Long, secondary: Long, onSecondary: Long, tertiary: Long, background: Long,
        onBackground: Long, surface: Long, onSurface: Long, surfaceVariant: Long, onSurfaceVariant: Long, error: Long,
        onError: Long, outline: Long, outlineVariant: Long, scrim: Long, mask: Int
    ): ColorScheme {
        val d = lightColorScheme()
        fun c(i: Int, v: Long, default: Color) = if (bit(mask, i)) default else Color(v.toULong())
        return d.copy(
            primary = c(0, primary, d.primary),
            onPrimary = c(1, onPrimary, d.onPrimary),
            secondary = c(5, secondary, d.secondary),
            onSecondary = c(6, onSecondary, d.onSecondary),
            tertiary = c(9, tertiary, d.tertiary),
            background = c(13, background, d.background),
            onBackground = c(14, onBackground, d.onBackground),
            surface = c(15, surface, d.surface),
            onSurface = c(16, onSurface, d.onSurface),
            surfaceVariant = c(17, surfaceVariant, d.surfaceVariant),
            onSurfaceVariant = c(18, onSurfaceVariant, d.onSurfaceVariant),
            error = c(22, error, d.error),
            onError = c(23, onError, d.onError),
            outline = c(26, outline, d.outline),
            outlineVariant = c(27, outlineVariant, d.outlineVariant),
            scrim = c(28, scrim, d.scrim)
        )
    }
    /**
     * SwitchDefaults.colors(checkedThumbColor, checkedTrackColor, checkedBorderColor, uncheckedThumbColor,
     * uncheckedTrackColor, uncheckedBorderColor) (ui.sheet.state.u4_2.q; R8 dropped checkedIconColor and the
     * later colours, always default); mask bits at the real positions 0, 1, 2, 4, 5, 6 keep a default.
     */
    @JvmStatic
    @Composable
    @NonRestartableComposable
    fun switchColors(
        checkedThumbColor: Long, checkedTrackColor: Long, checkedBorderColor: Long, uncheckedThumbColor: Long,
        uncheckedTrackColor: Long, uncheckedBorderColor: Long, mask: Int
    ): androidx.compose.material3.SwitchColors {
        val d = androidx.compose.material3.SwitchDefaults.colors()
        fun c(i: Int, v: Long, default: Color) = if (bit(mask, i)) default else Color(v.toULong())
        return d.copy(
            checkedThumbColor = c(0, checkedThumbColor, d.checkedThumbColor),
            checkedTrackColor = c(1, checkedTrackColor, d.checkedTrackColor),
            checkedBorderColor = c(2, checkedBorderColor, d.checkedBorderColor),
            uncheckedThumbColor = c(4, uncheckedThumbColor, d.uncheckedThumbColor),
            uncheckedTrackColor = c(5, uncheckedTrackColor, d.uncheckedTrackColor),
            uncheckedBorderColor = c(6, uncheckedBorderColor, d.uncheckedBorderColor),
        )
    }
}
