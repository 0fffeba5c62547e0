// Named colors of the minified account screen (packed Color values): labelColor = Color.Gray (field labels),
// buttonContentColor = Color.White (container of the delete button, whose text is red).
package y5

import androidx.compose.ui.graphics.Color

object Colors {
    @JvmField val labelColor: Long = Color.Gray.value.toLong()
    @JvmField val buttonContentColor: Long = Color.White.value.toLong()
}
