// x3.HorizontalAlignElement(alignment) (foundation's internal element) -> ColumnScope's Modifier.align(alignment).
package x3

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

fun HorizontalAlignElement(alignment: Alignment.Horizontal): Modifier = BoxScopeInstance.alignInColumn(alignment)
