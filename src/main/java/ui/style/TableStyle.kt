/*
 * Holds optional header text style, cell padding, border colour and stroke width for a table;
 * DEFAULT sets all four to null.
 */
package ui.style

import androidx.compose.ui.graphics.Color as ColorOps
import androidx.compose.ui.text.TextStyle as TextStyle2
import androidx.compose.ui.unit.TextUnit as BrushSource

data class TableStyle(
    val headerTextStyle: TextStyle2?,
    val cellPadding: BrushSource?,
    val borderColor: ColorOps?,
    val borderStrokeWidth: Float?
) {
    companion object {
        val DEFAULT = TableStyle(null, null, null, null)
    }
}
