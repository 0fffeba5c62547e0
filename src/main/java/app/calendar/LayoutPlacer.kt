package app.calendar

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope

/** Placement blocks sharing one class; [kind] selects how [placeable] is placed. */
class LayoutPlacer(
    private val placeable: Placeable,
    private val kind: Int,
) : (PlacementScope) -> Unit {
    override fun invoke(scope: PlacementScope) {
        when (kind) {
            // Most kinds place the content at the origin. They differ only in the placement call
            // used.
            0 -> with(scope) { placeable.place(0, 0) }
            1 -> with(scope) { placeable.place(0, 0) }
            2 -> with(scope) { placeable.place(0, 0, 0f) }
            3 -> with(scope) { placeable.place(0, 0) }
            4 -> with(scope) { placeable.placeRelative(0, 0) }
            5 -> with(scope) { placeable.placeRelative(0, 0) }
            6 -> with(scope) { placeable.place(0, 0) }
            7 -> with(scope) { placeable.place(0, 0) }
            8 -> with(scope) { placeable.place(0, 0) }
            9 -> with(scope) { placeable.placeRelative(0, 0) }
            10 -> with(scope) { placeable.placeRelative(0, 0) }
            // placeRelative(0, 0): outside left-to-right layouts the x position is mirrored
            // against the parent width (a parent width of 300 and content width of 120 give x = 180).
            11 -> with(scope) { placeable.placeRelative(0, 0) }
            12 -> with(scope) { placeable.placeRelative(0, 0) }
            13 -> with(scope) { placeable.placeRelative(0, 0) }
            14 -> with(scope) { placeable.place(0, 0) }
            else -> with(scope) { placeable.place(0, 0) }
        }
    }
}
