// Stands for androidx.compose.ui.graphics.vector.PathBuilder under the first commit's name: w = moveTo,
// u = lineTo, v = lineToRelative, k = curveTo, l = curveToRelative, z = reflectiveCurveToRelative,
// j = close, field b = the path nodes. The constructor's argument is R8's leftover and has no meaning.
package path

import androidx.compose.ui.graphics.vector.PathNode

class PathBuilder(@Suppress("UNUSED_PARAMETER") unused: Int) {
    private val real = androidx.compose.ui.graphics.vector.PathBuilder()

    @JvmField
    val b: List<PathNode> = real.nodes

    fun w(x: Float, y: Float) { real.moveTo(x, y) }
    fun u(x: Float, y: Float) { real.lineTo(x, y) }
    fun v(dx: Float, dy: Float) { real.lineToRelative(dx, dy) }
    fun k(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) { real.curveTo(x1, y1, x2, y2, x3, y3) }
    fun l(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) { real.curveToRelative(dx1, dy1, dx2, dy2, dx3, dy3) }
    fun z(dx1: Float, dy1: Float, dx2: Float, dy2: Float) { real.reflectiveCurveToRelative(dx1, dy1, dx2, dy2) }
    fun j() { real.close() }
}
