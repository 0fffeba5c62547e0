// Stands for androidx.compose.ui.graphics.SolidColor(color) under the first commit's name (Java builds it
// from a packed colour; the real brush is `brush`).
package graphics

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

class SolidColorBrush(color: Long) {
    @JvmField
    val brush: SolidColor = SolidColor(Color(color.toULong()))
}
