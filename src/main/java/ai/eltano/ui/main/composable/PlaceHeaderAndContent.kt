/*
 * Places two placeables at a shared x, which is headerY rounded. The first goes at the float
 * stored in the low 32 bits of constraints, and the second at contentY. The first gets a
 * PlacementLambda layer block built from contentOffset and offsetState; the second gets an a5.x1_2
 * block on the same state.
 */
package ai.eltano.ui.main.composable

import androidx.compose.runtime.State
import o6.n1_2
import o6.o1_2
import kotlin.math.roundToInt

class PlaceHeaderAndContent(
    val headerPlaceable: o1_2,
    val headerY: Float,
    val constraints: Long,
    val contentPlaceable: o1_2,
    val contentY: Float,
    val contentOffset: Float,
    val offsetState: State<Any?>
) : (n1_2) -> Unit {
    override fun invoke(p1: n1_2) {
        val scope = p1
        val left = headerY
        val firstX = left.roundToInt()
        // Rounds to the nearest integer, so 449.6 gives 450.
        val firstY = Float.fromBits((0xffffffffL and constraints).toInt()).roundToInt()
        val firstLayer = PlacementLambda(
            contentOffset,
            0,
            offsetState
        )
        n1_2.m(
            scope,
            headerPlaceable,
            firstX,
            firstY,
            firstLayer,
            4
        )
        val secondX = left.roundToInt()
        val secondY = contentY.roundToInt()
        val secondLayer = a5.x1_2(offsetState, 2)
        n1_2.m(
            scope,
            contentPlaceable,
            secondX,
            secondY,
            secondLayer,
            4
        )
    }
}
