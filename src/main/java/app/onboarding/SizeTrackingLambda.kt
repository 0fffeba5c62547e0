package app.onboarding

import androidx.compose.runtime.MutableIntState
import numeric.b0_2
import o6.d0_2

/** Stores the rounded x and y of the layout's origin, as mapped by the coordinates, into two int states. */
class SizeTrackingLambda(
    val widthState: MutableIntState,
    val heightState: MutableIntState,
    val mode: Int,
) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? {
        val coordinates = p1 as d0_2
        when (mode) {
            0 -> {
                // 0L packs two 0.0f halves, because 0.0f has all-zero bits.
                val position = coordinates.S(0L)
                // The high 32 bits hold the x float's bits and the low 32 bits hold the y float's.
                // Each goes through yl.a_2.E before it is stored.
                widthState.g(yl.a_2.E(Float.fromBits((position shr 32).toInt())))
                heightState.g(yl.a_2.E(Float.fromBits((position and 0xffffffffL).toInt())))
            }
            else -> {
                val position = coordinates.S(0L)
                widthState.g(yl.a_2.E(Float.fromBits((position shr 32).toInt())))
                heightState.g(yl.a_2.E(Float.fromBits((position and 0xffffffffL).toInt())))
            }
        }
        return b0_2.a
    }
}
