// androidx.compose.ui.graphics Color(argb) and RectangleShape under an invented host name; colors travel as
// packed longs (Color.value), as in the other stub hosts.
package y5

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

object ColorFactory {
    @JvmStatic
    fun fromArgb(argb: Long): Long = Color(argb).value.toLong()

    @JvmField
    val rectangleShape: Shape = RectangleShape
}
