package app.cardlist

import ai.eltano.server.model.TodoInfo
import ai.eltano.ui.main.TaskGroup
import app.card.Card
import org.junit.Assert.assertEquals
import org.junit.Test

/** The orders of the card list: task groups by priority, tasks by start time, recent cards first. */
class CardComparatorTest {
    private fun card(id: Int, start: String? = null, created: String? = null, updated: String? = null) = Card(
        id, "card $id", null, null, null, null, null, null, null,
        start?.let { TodoInfo(id, startTime = it) }, null, false, null, created, updated,
        null, null, false, null, null, false, null,
    )

    @Test
    fun taskGroupsFollowTheirPriority() {
        val groups = listOf(TaskGroup.DONE, TaskGroup.IMPORTANT, TaskGroup.OVERDUE, TaskGroup.ONGOING)
            .map { GroupedTaskItem(it, emptyList()) }
            .sortedWith(CardComparator(7))
        assertEquals(listOf(TaskGroup.IMPORTANT, TaskGroup.ONGOING, TaskGroup.OVERDUE, TaskGroup.DONE), groups.map { it.group })
    }

    @Test
    fun tasksInAGroupGoByStartTimeAndFallBackToCreation() {
        val cards = listOf(
            card(1, start = "2026-01-07 10:00:00"),
            card(2, created = "2026-01-06 08:00:00"),
            card(3, start = "2026-01-05T09:00:00.000Z"),
        ).sortedWith(CardComparator(8))
        // Card 2 has no start time and falls back to its creation time, which sorts it between the
        // other two; card 3's ISO start with a Z suffix is still read as the earliest.
        assertEquals(listOf(3, 2, 1), cards.map { it.id })
    }

    @Test
    fun microsecondStartTimesKeepTheirOrder() {
        val cards = listOf(
            card(1, start = "2026-01-05T10:10:00.000000+0000"),
            card(2, start = "2026-01-05T10:00:00.900000+0000"),
        ).sortedWith(CardComparator(8))
        // Card 2 starts about ten minutes before card 1 (10:00:00.9 against 10:10:00), so it comes
        // first despite the six fractional digits.
        assertEquals(listOf(2, 1), cards.map { it.id })
    }

    @Test
    fun recentlyUpdatedCardsComeFirst() {
        val cards = listOf(
            card(1, updated = "2026-01-05 10:00:00"),
            card(2, updated = null),
            card(3, updated = "2026-01-07 10:00:00"),
        ).sortedWith(CardComparator(1))
        // Newest update first; card 2, with no update time, goes last.
        assertEquals(listOf(3, 1, 2), cards.map { it.id })
    }
}
