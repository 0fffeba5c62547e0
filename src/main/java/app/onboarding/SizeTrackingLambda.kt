package app.onboarding

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import kotlin.math.roundToInt

/** Stores the rounded x and y of the layout's origin, as mapped by the coordinates, into two int states. */
class SizeTrackingLambda(
    val widthState: MutableIntState,
    val heightState: MutableIntState,
    val mode: Int,
) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? {
        val coordinates = p1 as LayoutCoordinates
        when (mode) {
            0 -> {
                // 0L packs two 0.0f halves, because 0.0f has all-zero bits.
                val position = coordinates.localToRoot(Offset.Zero).packedValue
                // The high 32 bits hold the x float's bits and the low 32 bits hold the y float's.
                // Each is rounded to the nearest int before it is stored.
                widthState.intValue = Float.fromBits((position shr 32).toInt()).roundToInt()
                heightState.intValue = Float.fromBits((position and 0xffffffffL).toInt()).roundToInt()
            }
            else -> {
                val position = coordinates.localToRoot(Offset.Zero).packedValue
                widthState.intValue = Float.fromBits((position shr 32).toInt()).roundToInt()
                heightState.intValue = Float.fromBits((position and 0xffffffffL).toInt()).roundToInt()
            }
        }
        return Unit
    }
}
