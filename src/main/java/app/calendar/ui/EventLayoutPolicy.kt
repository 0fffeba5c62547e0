/*
 * Lays out a day's events on a 24-hour grid: times become pixel spans, overlapping events get
 * side-by-side columns, and each child is measured to its column's width. Placements go from here
 * to ItemPlacer, and child i is matched to events[i] by index.
 */
package app.calendar.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.calendarmodel.CalendarEvent
import kotlin.math.max

class EventLayoutPolicy(
    private val density: Density,
    private val events:  List<CalendarEvent>,
    private val gap:  Float,
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val gapPx    = density.run { gap.dp.roundToPx() }
        val stroke   = density.run { StrokeWidth.dp.roundToPx() }
        val timeLabelW = constraints.maxWidth - gapPx
        val hourHeight = density.run { HourHeight.dp.roundToPx() }

        val minH = density.run { MinEventHeight.dp.roundToPx() }

        // Events without an end time last 30 minutes, clamped to the same day
        val placements = events.map { event ->
            val sh = event.start.hour
            val sm = event.start.minute
            // A missing end defaults to start plus 30 minutes, capped at minute 1439; e.g. a 23:50
            // start gives 1460, clamped to 1439, so the event ends at 23:59.
            val (eh, em) = event.end?.let { it.hour to it.minute }
                ?: (((sh * 60 + sm + 30).coerceIn(0, 1439)).let { it / 60 to it % 60 })
            val top = ((sh * 60 + sm) / 60f * hourHeight).toInt()
            val bot = ((eh * 60 + em) / 60f * hourHeight).toInt()
            // Short events still get at least minH pixels of height.
            EventPlacement(top, max(bot, top + minH))
        }

        // Greedy column assignment: first column with no overlapping event
        val sorted  = placements.indices.sortedBy { placements[it].startY }
        val columns = mutableListOf<MutableList<Int>>()
        for (idx in sorted) {
            val p   = placements[idx]
            // Picks the first column in which every event has ended by p's start; back-to-back
            // events, where one's end equals the next's start, can share a column.
            val col = columns.indexOfFirst { tail ->
                tail.none { j -> p.startY < placements[j].endY }
            }
            if (col >= 0) { p.column = col; columns[col].add(idx) }
            else          { p.column = columns.size; columns.add(mutableListOf(idx)) }
        }

        // Union-find over overlapping events; each group shares its column count
        val parent = placements.indices.toMutableList()
        fun find(x: Int): Int { var r = x; while (parent[r] != r) r = parent[r]; var c = x; while (c != r) { val nx = parent[c]; parent[c] = r; c = nx }; return r }
        for (i in placements.indices) for (j in i + 1 until placements.size) {
            val a = placements[i]; val b = placements[j]
            // Two spans overlap when each starts before the other ends; groups are transitive, so
            // if A overlaps B and B overlaps C, then A, B and C share one group even if A and C
            // never touch.
            if (a.startY < b.endY && b.startY < a.endY) parent[find(i)] = find(j)
        }
        val groupMax = mutableMapOf<Int, Int>()
        // A group's column count is its highest column index plus one.
        placements.indices.forEach { i -> val root = find(i); groupMax[root] = maxOf(groupMax.getOrDefault(root, 0), placements[i].column + 1) }
        placements.forEachIndexed { i, p -> p.totalColumns = groupMax[find(i)] ?: 1 }

        val placeables = measurables.mapIndexed { i, measurable ->
            val p     = placements[i]
            // Integer share of timeLabelW, minus one stroke on each side; e.g. 280 px over 2
            // columns with a 1 px stroke gives 140 - 2 = 138 px.
            val share = timeLabelW / p.totalColumns
            val w     = (share - stroke * 2).coerceAtLeast(0)
            measurable.measure(constraints.copy(minWidth = w, maxWidth = w))
        }

        return layout(constraints.maxWidth, hourHeight * 24, emptyMap(), ItemPlacer(items = placeables, placements = placements, totalWidth = timeLabelW, startX = gapPx, startY = stroke))
    }
}
