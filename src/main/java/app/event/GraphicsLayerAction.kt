/*
 * Applies a float from valueState to the receiver passed in as p1, and mode decides how it is
 * applied. The receiver must be a y5.i0_2 and the state value must be a Number, or the casts
 * throw.
 */
package app.event

class GraphicsLayerAction(
    val valueState: n3.d_2,
    val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // Modes 0 and 1 run the same code. Any other mode takes the ratio path below.
        when (mode) {
            0 -> {
                val scope = p1 as y5.i0_2
                scope.b((valueState.d() as Number).toFloat())
            }
            1 -> {
                val scope = p1 as y5.i0_2
                scope.b((valueState.d() as Number).toFloat())
            }
            else -> {
                val scope = p1 as y5.i0_2
                val s = (valueState.d() as Number).toFloat()
                val x = z4.p3_2.d(scope, s)
                val y = z4.p3_2.e(scope, s)
                // Guards the division, so a zero y gives 1f instead of Infinity or NaN; for
                // example, x 4f and y 2f give 2f.
                val width = if (y == 0f) 1f else x / y
                scope.k(width)
                scope.x(z4.p3_2.c)
            }
        }
    }
}
