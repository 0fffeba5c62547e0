package ui.style

import graphics.ColorOps
import textlayout.TextStyle2
import unit.BrushSource

/**
 * Every field is nullable; DEFAULT leaves all four unset.
 */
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
