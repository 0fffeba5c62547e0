/*
 * Mode 0 clears visibleState when it is true. Other modes pass the state's number to the receiver,
 * then pass a fixed 1.05f to both j and k.
 */
package app.event

class PressFeedbackAction(
    val visibleState: androidx.compose.runtime.MutableState<Any?>,
    val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // visibleState must hold a Boolean in mode 0 and a Number in other modes, or the casts
        // throw ClassCastException.
        when (mode) {
            0 -> {
                val value = (p1 as y5.p_2).a
                if (visibleState.value as Boolean) visibleState.value = false
            }
            else -> {
                val scope = p1 as y5.i0_2
                val ignored = x0.r3_2.a
                val floatVal = (visibleState.value as Number).toFloat()
                scope.y(floatVal)
                scope.j(1.05f)
                scope.k(1.05f)
            }
        }
    }
}
