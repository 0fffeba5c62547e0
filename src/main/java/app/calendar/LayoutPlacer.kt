package app.calendar

import layout.Placeable
import layout.PlacementScope
import units.Direction
import units.IntOffsets

/** Placement blocks sharing one class; [kind] selects how [placeable] is placed. */
class LayoutPlacer(
    private val placeable: Placeable,
    private val kind: Int,
) : (PlacementScope) -> Unit {
    override fun invoke(scope: PlacementScope) {
        when (kind) {
            // Most kinds place the content at the origin. They differ only in the placement call
            // used.
            0 -> PlacementScope.place(scope, placeable, 0, 0)
            1 -> PlacementScope.place(scope, placeable, 0, 0)
            2 -> scope.placeWithZIndex(placeable, 0, 0, 0f)
            3 -> PlacementScope.place(scope, placeable, 0, 0)
            4 -> PlacementScope.placeRelative(scope, placeable, 0, 0)
            5 -> PlacementScope.placeRelative(scope, placeable, 0, 0)
            6 -> PlacementScope.place(scope, placeable, 0, 0)
            7 -> PlacementScope.place(scope, placeable, 0, 0)
            8 -> PlacementScope.place(scope, placeable, 0, 0)
            9 -> PlacementScope.placeRelative(scope, placeable, 0, 0)
            10 -> PlacementScope.placeRelative(scope, placeable, 0, 0)
            11 -> {
                val direction = scope.direction()
                // Outside left-to-right layouts the x position is mirrored against the parent width.
                if (direction != Direction.Ltr && scope.parentWidth() != 0) {
                    // For example, a parent width of 300 and content width of 120 give x = 180.
                    val x = scope.parentWidth() - placeable.width
                    val y = 0L.toInt()
                    // Both branches prepare the placeable before placeAt, which places it directly
                    // with its offset correction.
                    PlacementScope.prepare(scope, placeable)
                    // x in the high 32 bits, y in the low 32 bits.
                    placeable.placeAt(
                        IntOffsets.add(
                            (y.toLong() and 0xffffffffL) or ((x - y).toLong() shl 32),
                            placeable.offsetCorrection
                        ),
                        0f,
                        null
                    )
                } else {
                    PlacementScope.prepare(scope, placeable)
                    placeable.placeAt(IntOffsets.add(0L, placeable.offsetCorrection), 0f, null)
                }
            }
            12 -> PlacementScope.placeRelative(scope, placeable, 0, 0)
            13 -> PlacementScope.placeRelative(scope, placeable, 0, 0)
            14 -> PlacementScope.place(scope, placeable, 0, 0)
            else -> PlacementScope.place(scope, placeable, 0, 0)
        }
    }
}
