// Java bridge for androidx.compose.ui.graphics.Color boxing: the compiler emits Color.box-impl(v),
// which Java can't name. Used where a Java lambda returns a Color as Object.
package composejoin

import androidx.compose.ui.graphics.Color

object ColorBox {
    /** The boxed Color of a packed colour value. */
    @JvmStatic fun box(value: Long): Any = Color(value.toULong())
}
