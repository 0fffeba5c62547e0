// color.Colors.fromArgb(argb) -> androidx.compose.ui.graphics.Color(argb) as a packed long (as color.colorOf).
package color

object Colors {
    @JvmStatic
    fun fromArgb(argb: Long): Long = colorOf(argb)
}
