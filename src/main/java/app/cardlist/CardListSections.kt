@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class, androidx.compose.foundation.ExperimentalFoundationApi::class)
package app.cardlist

import ai.eltano.server.model.response.Tag
import ai.eltano.service.model.DisplayStatus
import ai.eltano.ui.main.composable.IdentifiedItem
import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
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
 * no-category branches): each hands on to the first commit's builder of its list
 * (SpeechListBuilder, TaskListBuilder).
 */

/**
 * The listener list: the pinned section (header, rows, space after it), the upload tasks still
 * making cards ([speeches]), the other cards, and a loading row while more is loading
 * ([collapsed], only when there are [cards]). Each card row shows its processing state: the
 * card's queue task in [uploadQueue] (or its live [progress], or its id in [processingIds]; see
 * [CardDetailComposables.buildCardDisplayState]). [selectedKey] is the selected row's key
 * ("listener_card_<id>"); [onSelect] selects one (a row whose swipe actions open). A row's tap
 * calls [onOpen], its long press [onSecondary], its menu [onMenu]; its swipe frame's delete and
 * edit buttons call [onCardClick] and [onCardLongClick], and its labels (the colours of the first
 * three tags) hand the card and the colour to [onPinChange].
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
    private val onPinChange: (Card, Any) -> Unit,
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
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        // The first commit's builder of this list draws it (card rows: CardListItemContent, upload
        // task rows: QueueItemContent).
        SpeechListBuilder(
            pinned, speeches, unpinned, collapsed, cards, selectedKey, { onCardClick(it as Card) },
            { onCardLongClick(it as Card) }, { c, value -> onPinChange(c, value!!) }, { if (it != null) onSelect(it) },
            uploadQueue, progress, processingIds, countServerProcessing, tags, { if (it != null) onOpen(it) },
            { onSecondary(it as Card) }, { if (it != null) onMenu(it) }, sharedScope, animatedScope,
            completedCards as MutableState<Any?>, listState, uploadViewModel, onReorder,
        ).invoke(scope)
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
    private val onPinChange: (Card, Any) -> Unit,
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
            { c, label -> onPinChange(c as Card, label) }, { onSelect(it as String) }, tags,
            { onOpen(it as Card) }, { c, done -> onStatusChange(c as Card, done as Boolean) },
            // A sub-task's box calls this slot with (card, Int id, Boolean) (BooleanEventAdapter 0): handed on uncast.
            itemContent as (Any, Any, Any) -> Unit, { onSecondary(it as Card) },
            { onMenu(it as Card) }, sharedScope, animatedScope, sortOrder, dateRange, searchQuery,
        ).invoke(scope)
    }
}

/**
 * Body of a card row of the list of all cards: title, summary, recording time (a tap calls
 * [onOpen], a long press [onLongClick], as the first commit's card frames take them), a menu
 * button ([onMenu]), and while the card is being made its processing step with the progress.
 */
@Composable
internal fun CardRowBody(
    card: Card,
    presentation: CardProcessingPresentation?,
    onOpen: (Card) -> Unit,
    onLongClick: (Card) -> Unit,
    onMenu: (Card) -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(
            modifier = Modifier
                .weight(1f)
                .combinedClickable(onClick = { onOpen(card) }, onLongClick = { onLongClick(card) })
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
