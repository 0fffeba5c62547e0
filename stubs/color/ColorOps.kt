// color.colorOf(argb) -> androidx.compose.ui.graphics.Color(argb) as a packed long; color.ColorOps: the dialog
// button colours of the minified build (confirm: black, cancel: gray), packed.
package color

import androidx.compose.ui.graphics.Color

fun colorOf(argb: Long): Long = Color(argb).value.toLong()

object ColorOps {
    @JvmField val confirmColor: Long = Color.Black.value.toLong()
    @JvmField val cancelColor: Long = Color.Gray.value.toLong()
}
