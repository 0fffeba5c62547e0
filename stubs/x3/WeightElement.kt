// x3.WeightElement(weight, fill) (foundation's internal LayoutWeightElement) -> RowScope/ColumnScope Modifier.weight.
package x3

import androidx.compose.ui.Modifier

fun WeightElement(weight: Float, fill: Boolean): Modifier = BoxScopeInstance.weight(weight, fill)
