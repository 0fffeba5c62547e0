@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.server.model.TagInfo
import ai.eltano.server.model.response.Tag
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.card.Card

/**
 * Row content of TaskListBuilder's list of all cards: the card at the row's index in the card
 * list's row frame (the swipe frame: labels, Edit, Delete; selection), a todo card as a task row (its
 * checkbox hands the new state to [onStatusChange]) and any other card as a plain row. The row
 * key "generic_card_<id>" is compared with [selectedKey]. [tags] holds the user's tags: the first
 * three colours mark the rows. [sortOrder], [dateRange] and [searchQuery] are the list's filters,
 * which TaskListBuilder hands on with the rows; the rows arrive already filtered.
 */
fun CardTagsContent(
    cards: List<Any>,
    selectedKey: String,
    onCardClick: (Any) -> Unit,
    onCardLongClick: (Any) -> Unit,
    onPinChange: (Any, Any) -> Unit,
    onSelect: (Any) -> Unit,
    tags: State<Any?>,
    onOpen: (Any) -> Unit,
    onStatusChange: (Any, Any) -> Unit,
    itemContent: (Any, Any, Any) -> Unit,
    onSecondary: (Any) -> Unit,
    onMenu: (Any) -> Unit,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    sortOrder: State<Any?>,
    dateRange: State<Any?>,
    searchQuery: State<Any?>,
): @Composable LazyItemScope.(Int) -> Unit = row@{ index ->
    val card = cards[index] as Card
    val key = "generic_card_${card.id}"
    @Suppress("UNCHECKED_CAST")
    val tagList = tags.value as List<Tag>
    val tagColors = remember(tagList) { tagList.map { it.color }.take(3) }
    val colorIndex = card.tagList?.firstOrNull { (it as? TagInfo)?.color in tagColors }?.let { tagColors.indexOf((it as TagInfo).color) } ?: -1
    CardRowFrame(
        onDelete = { onCardClick(card) },
        onEdit = { onCardLongClick(card) },
        onLabelClick = { label -> onPinChange(card, label) },
        tagColors = tagColors,
        tagColorIndex = colorIndex,
        isSelected = selectedKey == key,
        onSwipeStateChange = { onSelect(key) },
        modifier = Modifier.fillMaxWidth().animateItem(),
        isEditActive = card.isPinned,
    ) {
        if (card.todoInfo != null) {
            TaskCardContent(
                this@row, card, { onOpen(it) }, { c, done -> onStatusChange(c, done) },
                // A sub-task's box calls this slot with (card, Int id, Boolean) (BooleanEventAdapter 0): handed on uncast.
                itemContent as (Card, Boolean, Boolean) -> Unit, { onSecondary(it) }, { onMenu(it) }, sharedScope, animatedScope,
            )
        } else {
            CardRowBody(card, null, { onOpen(it) }, { onSecondary(it) }, { onMenu(it) })
        }
    }
}
