@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.server.model.response.Tag
import ai.eltano.service.model.DisplayStatus
import ai.eltano.ui.main.composable.IdentifiedItem
import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.filled.MoreVert
import ai.eltano.server.model.TagInfo
import app.card.Card

/*
 * The listener list and the list of all cards, as CardListBody builds them (its LISTENER and
 * no-category branches). The first commit's own builders of these lists (SpeechListBuilder and
 * TaskListBuilder, with CardListItemContent's rows) wait on other parts; these draw the same
 * sections with the card list's row frame.
 */

/**
 * The listener list: the pinned section (header, rows, space after it), the upload tasks still
 * making cards ([speeches]), the other cards, and a loading row while more is loading
 * ([collapsed], only when there are [cards]). Each card row shows its processing state: the
 * card's queue task in [uploadQueue] (or its live [progress], or its id in [processingIds]; see
 * [CardDetailComposables.buildCardDisplayState]). [selectedKey] is the selected row's key
 * ("listener_card_<id>"); [onSelect] selects one.
 */
class MixedListContent(
    private val pinned: List<Card>,
    private val speeches: List<IdentifiedItem>,
    private val unpinned: List<Card>,
    private val collapsed: Boolean,
    private val cards: List<Card>,
    private val selectedKey: String,
    private val onCardClick: (Card) -> Unit,
    private val onCardLongClick: (Card) -> Unit,
    private val onPinChange: (Card, Boolean) -> Unit,
    private val onSelect: (String) -> Unit,
    private val uploadQueue: MutableState<*>,
    private val progress: MutableState<*>,
    private val processingIds: MutableState<*>,
    private val countServerProcessing: MutableState<*>,
    private val tags: State<List<Tag>>,
    private val onOpen: (Card) -> Unit,
    private val onSecondary: (Card) -> Unit,
    private val onMenu: (Card) -> Unit,
    private val sharedScope: SharedTransitionScope,
    private val animatedScope: AnimatedVisibilityScope,
    private val completedCards: MutableState<List<Card>>,
    private val listState: Any?,
    private val uploadViewModel: UploadViewModel?,
    private val onReorder: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (pinned.isNotEmpty()) {
            scope.item(key = "pinned_header_listener", content = CardDetailComposables.pinnedHeaderContent)
            scope.items(count = pinned.size, key = { "listener_card_${pinned[it].id}" }, contentType = { "listener_card" }) { index ->
                ListenerRow(pinned[index])
            }
            scope.item(key = "pinned_divider_listener", content = CardDetailComposables.pinnedDividerContent)
        }
        val tasks = speeches.filterIsInstance<CreateCardQueue>()
        if (tasks.isNotEmpty()) {
            scope.items(count = tasks.size, key = { "upload_task_${tasks[it].id}" }, contentType = { "upload_task" }) { index ->
                val task = tasks[index]
                CardDetailComposables.UploadItemContent(
                    queueItem = task,
                    onSelect = { onSelect("upload_task_${task.id}") },
                    isBusy = false,
                    progressResult = null,
                    onRetry = { uploadViewModel?.resumeUploads() },
                    onOpen = { onSelect("upload_task_${task.id}") },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        if (unpinned.isNotEmpty()) {
            scope.items(count = unpinned.size, key = { "listener_card_${unpinned[it].id}" }, contentType = { "listener_card" }) { index ->
                ListenerRow(unpinned[index])
            }
        }
        if (collapsed && cards.isNotEmpty()) {
            scope.item(key = "loading_indicator_listener", content = CardDetailComposables.loadingIndicatorContent)
        }
    }

    @Composable
    private fun LazyItemScope.ListenerRow(card: Card) {
        val key = "listener_card_${card.id}"
        val tagColors = remember(tags.value) { tags.value.map { it.color }.take(3) }
        val colorIndex = card.tagList?.firstOrNull { (it as? TagInfo)?.color in tagColors }?.let { tagColors.indexOf((it as TagInfo).color) } ?: -1
        val presentation = CardDetailComposables.buildCardDisplayState(
            card,
            uploadQueue.value as? List<*> ?: emptyList<Any>(),
            progress.value as? Map<*, *> ?: emptyMap<Any, Any>(),
            processingIds.value as? Set<*> ?: emptySet<Any>(),
            countServerProcessing.value as? Boolean ?: false,
        )
        CardRowFrame(
            onClick = { onCardClick(card) },
            onLongClick = { onCardLongClick(card) },
            onPinChange = { pinned -> onPinChange(card, pinned) },
            tagColors = tagColors,
            tagColorIndex = colorIndex,
            isSelected = selectedKey == key,
            onSelect = { onSelect(key) },
            modifier = Modifier.fillMaxWidth().animateItem(),
            isPinned = card.isPinned,
        ) {
            CardRowBody(card, presentation, onOpen, onSecondary, onMenu)
        }
    }
}

/**
 * All cards without grouping, in the order given, with a loading row while more is loading
 * ([collapsed], only when there are [cards]).
 */
class AllCardsContent(
    private val cards: List<Card>,
    private val collapsed: Boolean,
    private val selectedKey: String,
    private val onCardClick: (Card) -> Unit,
    private val onCardLongClick: (Card) -> Unit,
    private val onPinChange: (Card, Boolean) -> Unit,
    private val onSelect: (String) -> Unit,
    private val tags: State<List<Tag>>,
    private val onOpen: (Card) -> Unit,
    private val onStatusChange: (Card, Boolean) -> Unit,
    private val itemContent: (Card, Boolean, Boolean) -> Unit,
    private val onSecondary: (Card) -> Unit,
    private val onMenu: (Card) -> Unit,
    private val sharedScope: SharedTransitionScope,
    private val animatedScope: AnimatedVisibilityScope,
    private val sortOrder: MutableState<*>,
    private val dateRange: MutableState<*>,
    private val searchQuery: MutableState<*>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The first commit's builder of this list draws it (rows: CardTagsContent).
        TaskListBuilder(
            cards, collapsed, selectedKey, { onCardClick(it as Card) }, { onCardLongClick(it as Card) },
            { c, pinned -> onPinChange(c as Card, pinned as Boolean) }, { onSelect(it as String) }, tags,
            { onOpen(it as Card) }, { c, done -> onStatusChange(c as Card, done as Boolean) },
            { c, a, b -> itemContent(c as Card, a as Boolean, b as Boolean) }, { onSecondary(it as Card) },
            { onMenu(it as Card) }, sharedScope, animatedScope, sortOrder, dateRange, searchQuery,
        ).invoke(scope)
    }
}

/**
 * Body of a listener row: title, summary, recording time, and while the card is being made its
 * processing step with the progress.
 */
@Composable
internal fun CardRowBody(
    card: Card,
    presentation: CardProcessingPresentation?,
    onOpen: (Card) -> Unit,
    onTimeTap: (Card) -> Unit,
    onMenu: (Card) -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable { onOpen(card) }
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(text = card.title, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            val summary = card.textInfo?.summary
            if (!summary.isNullOrBlank()) {
                Text(
                    text = summary,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            val created = card.createdTime
            if (!created.isNullOrBlank()) {
                Text(
                    text = created,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.outline,
                    modifier = Modifier.clickable { onTimeTap(card) },
                )
            }
            val status = presentation?.displayStatus
            if (status != null && status != DisplayStatus.COMPLETED) {
                Text(text = status.name.lowercase(), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                val fraction = presentation.overallProgress
                if (fraction != null) {
                    LinearProgressIndicator(progress = { fraction.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
                }
            }
        }
        androidx.compose.material3.IconButton(onClick = { onMenu(card) }) {
            androidx.compose.material3.Icon(
                androidx.compose.material.icons.Icons.Filled.MoreVert,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.outline,
            )
        }
    }
}
