// Stands for androidx.compose.ui.graphics.Color (companion constants and value-class helpers).
// Colors travel as their packed long (the JVM form of Color), as the callers were written.
package y5

import androidx.compose.ui.graphics.Color

object p_2 {
    @JvmField val b: Long = Color.Black.value.toLong()
    @JvmField val c: Long = Color.Gray.value.toLong()
    @JvmField val e: Long = Color.White.value.toLong()
    @JvmField val f: Long = Color.Red.value.toLong()
    @JvmField val i: Long = Color.Transparent.value.toLong()
    @JvmField val j_2: Long = Color.Unspecified.value.toLong()

    /** The Color of a packed value. */
    @JvmStatic fun a(value: Long): Color = Color(value.toULong())

    /** color.copy(alpha = alpha). */
    @JvmStatic fun c(color: Long, alpha: Float): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()

    /** color.alpha. */
    @JvmStatic fun e(color: Long): Float = Color(color.toULong()).alpha
}
