// Stands for androidx.compose.ui.graphics.Color (companion constants and value-class helpers) under the
// first commit's names (same members as y5.p_2: b Black, e White, c(color, alpha) = copy(alpha)).
// Colors travel as packed longs. defaultColor is the White the app's colour scheme shares between
// onPrimary, onSecondary, surface and onError (theme/ThemedContainer). App-specific names (Light, Dark,
// Muted, DEFAULT, accent, ...) are not here: they are per-site decisions.
package graphics

import androidx.compose.ui.graphics.Color

object ColorOps {
    @JvmField val b: Long = Color.Black.value.toLong()
    @JvmField val e: Long = Color.White.value.toLong()
    @JvmField val white: Long = Color.White.value.toLong()
    @JvmField val defaultColor: Long = Color.White.value.toLong()
    @JvmField val transparent: Long = Color.Transparent.value.toLong()
    @JvmField val unspecified: Long = Color.Unspecified.value.toLong()

    /** color.copy(alpha = alpha). */
    @JvmStatic fun c(color: Long, alpha: Float): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()

    @JvmStatic fun withAlpha(color: Long, alpha: Float): Long = c(color, alpha)

    @JvmStatic fun copyAlpha(color: Long, alpha: Float): Long = c(color, alpha)

    /** Color equality of two packed colours. */
    @JvmStatic fun equalsColor(a: Long, b: Long): Boolean = Color(a.toULong()) == Color(b.toULong())

    /** Color.toString. */
    @JvmStatic fun describe(color: Long): String = Color(color.toULong()).toString()
}
