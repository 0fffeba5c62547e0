// unit.SizeConstraints -> androidx.compose.ui.unit.Constraints; SizeConstraintsOps.offset(h, v, c) = c.offset(h, v).
package unit

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.offset

typealias SizeConstraints = Constraints

object SizeConstraintsOps {
    @JvmStatic
    fun offset(horizontal: Int, vertical: Int, constraints: Constraints): Constraints = constraints.offset(horizontal, vertical)
}
