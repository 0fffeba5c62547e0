package ui.style

import com.google.android.gms.internal.measurement.z3_2
import kotlin.jvm.functions.Function1
import unit.BrushSource

/**
 * Both margins default to z3_2.w(6) and the bar width to z3_2.w(3).
 */
data class BarGutter(
    val startMargin: BrushSource = z3_2.w(6),
    val barWidth: BrushSource = z3_2.w(3),
    val endMargin: BrushSource = z3_2.w(6),
    val color: Function1<*, *> = DefaultBarColor.INSTANCE
)
