/*
 * Describes a bar gutter as start margin, bar width and end margin (6, 3 and 6 sp by default) plus
 * a colour function.
 */
package ui.style

import androidx.compose.ui.unit.sp
import kotlin.jvm.functions.Function1
import androidx.compose.ui.unit.TextUnit as BrushSource

data class BarGutter(
    val startMargin: BrushSource = 6.sp,
    val barWidth: BrushSource = 3.sp,
    val endMargin: BrushSource = 6.sp,
    val color: Function1<*, *> = DefaultBarColor.INSTANCE
)
