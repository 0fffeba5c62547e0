// collections.EmptyAlignmentLines.INSTANCE -> emptyMap() (a layout's alignment lines when it has none).
package collections

import androidx.compose.ui.layout.AlignmentLine

object EmptyAlignmentLines {
    @JvmField val INSTANCE: Map<AlignmentLine, Int> = emptyMap()
}
