// x3.WeightElement(weight, fill) (foundation's internal LayoutWeightElement) -> RowScope/ColumnScope Modifier.weight.
package x3

import androidx.compose.ui.Modifier

fun WeightElement(weight: Float, fill: Boolean): Modifier = BoxScopeInstance.weight(weight, fill)

/** x3.a1_2(weight, fill) in Kotlin (the same LayoutWeightElement under its minified name). */
fun a1_2(weight: Float, fill: Boolean): Modifier = WeightElement(weight, fill)
