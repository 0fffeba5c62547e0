@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class, androidx.compose.foundation.ExperimentalFoundationApi::class)
package app.cardlist

import ai.eltano.R
import ai.eltano.ui.main.TaskGroup
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.card.Card

/*
 * Pieces of the card list (TaskGroupsContent, IdeaSectionsContent, TaskCardComposable,
 * IdeaCardItem) that the tree names but does not hold: the row keys, the task group header, the
 * task and idea row bodies, the swipeable row frame and the list's section slots.
 */

/** Task rows are ordered like the card comparators of the list: 0 by todo start time, 1 by update time. */
typealias TaskCardComparator = CardComparator

/**
 * Key and content type of a card row: selectors 3/4 for task rows ("task_card_<id>" / "task_card"),
 * 5/6 for idea rows ("idea_card_<id>" / "idea_card"), the selectors of CardLambda.
 */
class CardItemKey(private val selector: Int) : (Card) -> Any {
    override fun invoke(card: Card): Any = when (selector) {
        3 -> "task_card_${card.id}"
        4 -> "task_card"
        5 -> "idea_card_${card.id}"
        6 -> "idea_card"
        else -> throw IllegalArgumentException("No card row key for selector $selector")
    }
}

/** The todo list's loading row. */
internal val todoLoadingIndicator: @Composable LazyItemScope.() -> Unit
    get() = CardDetailComposables.todoLoadingContent

/** The idea list's pinned header, the space after the pinned section and its loading row. */
internal val pinnedHeader: @Composable LazyItemScope.() -> Unit
    get() = CardDetailComposables.ideaPinnedHeaderContent

internal val pinnedDivider: @Composable LazyItemScope.() -> Unit
    get() = CardDetailComposables.ideaPinnedDividerContent

internal val ideaLoadingIndicator: @Composable LazyItemScope.() -> Unit
    get() = CardDetailComposables.ideaLoadingContent

/** Room below the last row of a card list, so the record button never covers it. */
val CardListBottomPadding = 120.dp

/** Parses a tag color ("#RRGGBB" or "#AARRGGBB"); null when it is not one. */
internal fun parseTagColor(hex: String?): Color? {
    if (hex.isNullOrBlank()) return null
    return try {
        Color(android.graphics.Color.parseColor(if (hex.startsWith("#")) hex else "#$hex"))
    } catch (e: IllegalArgumentException) {
        null
    }
}

/**
 * Header of one task group: its title and card count; a group that can fold has an arrow and a
 * tap folds or unfolds it (the choice is kept in [foldedState] for the group).
 */
@Composable
fun TaskGroupHeader(
    group: GroupedTaskItem,
    foldedState: SnapshotStateMap<TaskGroup, Boolean>,
    folded: Boolean,
) {
    val context = LocalContext.current
    val taskGroup = group.group
    val rowModifier = Modifier
        .fillMaxWidth()
        .let { if (taskGroup.canFold) it.clickable { foldedState[taskGroup] = !folded } else it }
        .padding(horizontal = 4.dp, vertical = 6.dp)
    Row(modifier = rowModifier, verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = taskGroup.getTitle(context),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = group.cards.size.toString(),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.outline,
        )
        Spacer(Modifier.weight(1f))
        if (taskGroup.canFold) {
            Icon(
                imageVector = if (folded) Icons.Filled.KeyboardArrowRight else Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.outline,
            )
        }
    }
}

/**
 * The swipeable frame of a card row, as the first commit's rows call it (TaskCardComposable's
 * TaskActions, IdeaCardItem's IdeaCard and the listener rows' taskActions all take the arguments of
 * TaskListKt's ZenvoVioActions, JvmName taskActions): swiping the row toward the start uncovers
 * up to three labels (the colours of the user's first tags, [tagColors]; the one at [tagColorIndex]
 * is highlighted; a tapped one goes to [onLabelClick]), then the Edit button ([onEdit]; its icon is
 * filled while [isEditActive], the card is pinned) and the Delete button ([onDelete]). The frame
 * reports every swipe state to [onSwipeStateChange] (the rows select themselves); a row that is no
 * longer [isSelected] closes. Taps and long presses belong to the card inside ([content]).
 */
@Composable
fun CardRowFrame(
    onDelete: () -> Unit,
    onEdit: () -> Unit,
    onLabelClick: (String) -> Unit,
    tagColors: List<String?>,
    tagColorIndex: Int,
    isSelected: Boolean,
    onSwipeStateChange: () -> Unit,
    modifier: Modifier,
    isEditActive: Boolean,
    content: @Composable () -> Unit,
) {
    app.zenvovio.ZenvoVioActions(
        onDelete = onDelete,
        onEdit = onEdit,
        onLabelClick = onLabelClick,
        availableLabels = tagColors.map { it ?: "" },
        highlightedLabelIndex = tagColorIndex,
        enabled = isSelected,
        // As the listener rows (ListenerKeyAction): the frame reports CENTER once when first shown; only an opened row selects itself.
        onSwipeStateChange = { if (it != ai.eltano.ui.task.ZenvoVioState.CENTER) onSwipeStateChange() },
        modifier = modifier,
        isEditActive = isEditActive,
        content = content,
    )
}

/**
 * Body of a task row, as the first commit draws it (ComposeLayoutLambda): the todo card
 * (ZenvoVioItems.SwipeItem, placed with the row's item animation in [scope]). A tap opens the card
 * ([onDetail]); its check box hands the new completion to [onStatusChange], a sub-task toggle goes
 * to [content]; [onTitleTap] gets the card's long press and [onMenu] its frame's action slot.
 */
@Composable
fun TaskCardContent(
    scope: LazyItemScope,
    card: Card,
    onDetail: (Card) -> Unit,
    onStatusChange: (Card, Boolean) -> Unit,
    content: (Card, Boolean, Boolean) -> Unit,
    onTitleTap: (Card) -> Unit,
    onMenu: (Card) -> Unit,
    config: SharedTransitionScope,
    settings: AnimatedVisibilityScope,
) {
    ComposeLayoutLambda(scope, card, onDetail, onStatusChange, content, onTitleTap, onMenu, config, settings)
        .invoke(currentComposer, 0)
}

/**
 * Body of an idea row, as the first commit draws it (DialogContentLambda: the idea card of
 * app.imagepreview.CardGridContent): a tap opens the card ([onOpen]), a carried todo's check box
 * hands the new completion to [onStatusChange], a long press goes to [onLongClick], the menu to
 * [onMenu].
 */
@Composable
fun IdeaCardBody(
    card: Card,
    onOpen: (Card) -> Unit,
    onStatusChange: (Card, Boolean) -> Unit,
    onLongClick: (Card) -> Unit,
    onMenu: (Card) -> Unit,
    navigator: SharedTransitionScope,
    actions: AnimatedVisibilityScope,
) {
    DialogContentLambda(card, onOpen, onStatusChange, onLongClick, onMenu, navigator, actions).invoke(currentComposer, 0)
}

/**
 * The idea card: the card's title, summary and creation time (a tap calls [onOpen], a long press
 * [onLongClick]) and a menu button ([onMenu]), laid out like a task row's body. An idea that carries
 * a todo also gets its check box ([onCheckedChange] gets the new completion).
 */
@Composable
fun IdeaCardLayout(
    card: Card,
    onOpen: () -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    onLongClick: (Card) -> Unit,
    onMenu: (Card) -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        val todo = card.todoInfo
        if (todo != null) {
            Checkbox(checked = todo.isCompleted == true, onCheckedChange = { checked -> onCheckedChange(checked) })
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .combinedClickable(onClick = { onOpen() }, onLongClick = { onLongClick(card) })
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = card.title,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            val summary = card.textInfo?.summary
            if (!summary.isNullOrBlank()) {
                Text(
                    text = summary,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            val created = card.createdTime
            if (!created.isNullOrBlank()) {
                Text(
                    text = created,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.outline,
                )
            }
        }
        IconButton(onClick = { onMenu(card) }) {
            Icon(Icons.Filled.MoreVert, contentDescription = null, tint = MaterialTheme.colorScheme.outline)
        }
    }
}
