package app.cardlist

import ai.eltano.ui.main.TaskGroup
import app.card.Card

/** One group of the task list: the group (its title, priority and folding) and its cards. */
data class GroupedTaskItem(val group: TaskGroup, val cards: List<Card>)
