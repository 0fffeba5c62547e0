/*
 * Runs the placement step for EventLayoutPolicy, putting each placeable at its event's column and
 * start pixel; column width uses the same integer division as measuring, so each x lines up with
 * the width that was measured.
 */
package app.calendar.ui

import androidx.compose.ui.layout.Placeable

// Places each measured event in its column; y is the event's start offset.
class ItemPlacer(private val items: List<Placeable>, private val placements: List<EventPlacement>, private val totalWidth: Int, private val startX: Int, private val startY: Int) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        items.forEachIndexed { i, placeable ->
            val sub    = totalWidth / placements[i].totalColumns
            val x      = placements[i].column * sub + startX + startY
            val y      = placements[i].startY
            with(scope) { placeable.placeRelative(x, y) }
        }
    }
}
