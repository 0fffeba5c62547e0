/*
 * Holds optional indents, item spacing and marker functions for ordered and unordered lists;
 * DEFAULT is the instance with every field null.
 */
package ui.style

import kotlin.jvm.functions.Function1
import androidx.compose.ui.unit.TextUnit as BrushSource

data class ListStyle(
    val markerIndent: BrushSource? = null,
    val contentsIndent: BrushSource? = null,
    val itemSpacing: BrushSource? = null,
    val orderedMarkers: Function1<*, *>? = null,
    val unorderedMarkers: Function1<*, *>? = null
) {
    companion object {
        val DEFAULT = ListStyle()
    }
}
