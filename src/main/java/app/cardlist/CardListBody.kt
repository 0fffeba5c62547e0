@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.ui.main.CardCategory
import ai.eltano.ui.main.TaskGroup
import ai.eltano.ui.main.composable.IdentifiedItem
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import ai.eltano.server.model.response.Tag
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.animation.AnimatedVisibilityScope as AnimatedScope
import androidx.compose.animation.SharedTransitionScope as AnimationParams
import app.card.Card
import app.common.ListContentLambda
import java.util.Date

/**
 * The MutableState<*> parameters are only forwarded to the content builders, so their value types
 * are never read or checked in this class.
 */
internal class CardListBody(
    private val category: CardCategory?,
    private val cards: List<Card>,
    private val collapsed: Boolean,
    private val refreshState: LazyListState,
    private val groupSelection: MutableState<*>,
    private val statusState: State<List<Tag>>,
    private val label: String,
    private val onCardClick: (Card) -> Unit,
    private val onCardToggle: (Card) -> Unit,
    private val onDragEnd: (Card, Any) -> Unit,
    private val onCardDelete: (String) -> Unit,
    private val onCardEdit: (Card) -> Unit,
    private val onCardComplete: (Card, Boolean) -> Unit,
    private val itemContent: (
        card: Card,
        completed: Boolean,
        isDragging: Boolean
    ) -> Unit,
    private val onCardPin: (Card) -> Unit,
    private val onCardSelect: (Card) -> Unit,
    private val snackbarState: AnimationParams,
    private val scope: AnimatedScope,
    private val sortOrder: MutableState<*>,
    private val dateRange: MutableState<*>,
    private val searchQuery: MutableState<*>,
    private val groupFilter: MutableState<*>,
    private val listState: Any?,
    private val dragState: UploadViewModel?,
    private val onReorder: () -> Unit,
    private val pinnedCards: MutableState<List<Any>>,
    private val completedCards: MutableState<List<Card>>
) {
 /**
  * Used as body(boxScope) inside a Box.
  */
 @Composable
    operator fun invoke(boxScope: BoxScope) {
        // Reading pinnedCards.value during composition subscribes this body to that state, so a
        // change to the extras recomposes it and changes the keys of the remember calls below.
        val pinnedList = pinnedCards.value
        // For LISTENER, pinned extras alone are enough to count as content: with no cards and one
        // pinned extra, content is true. Every other category needs at least one card.
        val content = remember(category, cards, pinnedList) {
            when (category) {
                CardCategory.LISTENER -> cards.isNotEmpty() || pinnedList.isNotEmpty()
                else -> cards.isNotEmpty()
            }
        }

        when {
            // This case must be tested before the plain empty case. Otherwise a collapsed empty
            // list would show the empty-state list instead of the spinner.
            !content && collapsed -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
            !content -> {
                // The key is the groupSelection holder itself rather than its value, so the lambda
                // is rebuilt only when a different holder is passed in.
                val emptyContent = remember(category, groupSelection) {
                    ListContentLambda(11, category, groupSelection)
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = refreshState,
                    content = emptyContent
                )
            }
            else -> when (category) {
            CardCategory.LISTENER -> {
                // Cards first, then the extra items; duplicates are dropped by their identity key.
                val speechItems = remember(pinnedCards.value, cards) {
                    // distinctBy keeps the first occurrence. Because cards come first, a card and
                    // an extra with the same key leave only the card. Items that are neither
                    // IdentifiedItem nor Card are keyed by their hashCode.
                    val extraItems = pinnedCards.value
                    val withoutDuplicates = cards.distinctBy { it.id }
                    (withoutDuplicates + extraItems).distinctBy { card ->
                        if (card is IdentifiedItem) card.id else (card as? Card)?.id ?: card.hashCode()
                    }
                }
                // Splits the merged list by runtime type. IdentifiedItem entries become speeches,
                // and Card entries are split by isPinned, each part sorted with its own
                // comparator. Items of neither type appear in no section.
                val (speeches, cardSections) = remember(speechItems) {
                    val speeches = speechItems.filterIsInstance<IdentifiedItem>()
                    val cardsOnly = speechItems.filterIsInstance<Card>()
                    val pinned = cardsOnly.filter { card -> card.isPinned }.sortedWith(CardComparator(4))
                    val unpinned = cardsOnly.filter { card -> !card.isPinned }.sortedWith(CardComparator(5))
                    speeches to (pinned to unpinned)
                }
                val (pinned, unpinned) = cardSections

                // The keys cover the sections, the state holders and every callback that is
                // passed, so a new lambda instance or a changed section list rebuilds
                // MixedListContent.
                val mixedContent = remember(
                    pinned, sortOrder, dateRange, searchQuery, groupFilter, statusState, label,
                    onCardClick, onCardToggle, onDragEnd, onCardDelete, onCardEdit, onCardPin,
                    onCardSelect, snackbarState, scope, speeches, listState, dragState, onReorder,
                    unpinned, collapsed, cards
                ) {
                    MixedListContent(
                        pinned,
                        speeches,
                        unpinned,
                        collapsed,
                        cards,
                        label,
                        onCardClick,
                        onCardToggle,
                        onDragEnd,
                        onCardDelete,
                        sortOrder,
                        dateRange,
                        searchQuery,
                        groupFilter,
                        statusState,
                        onCardEdit,
                        onCardPin,
                        onCardSelect,
                        snackbarState,
                        scope,
                        completedCards,
                        listState,
                        dragState,
                        onReorder
                    )
                }

                // refreshState is the same LazyListState used by the empty-state list, so the
                // scroll state is kept when the list switches between empty and populated.
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    state = refreshState,
                    contentPadding = PaddingValues(bottom = CardListBottomPadding),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = mixedContent
                )
            }
            CardCategory.TODO -> {
                // The first matching rule wins: completed goes to DONE, then pinned to IMPORTANT,
                // then no start time to INBOX, then the time rules. A completed pinned card
                // therefore lands in DONE.
                val taskGroups = remember(cards) {
                    // A list is created up front for every TaskGroup entry, so the add below
                    // always finds its bucket. Empty buckets are removed at the end.
                    val groupsMap = TaskGroup.entries.associateWith { mutableListOf<Card>() }

                    cards.forEach { card ->
                        val todo = card.todoInfo
                        // The id is used only in the log messages.
                        val title = card.id

                        val group = when {
                            todo?.isCompleted == true -> {
                                Log.d(
                                    "TaskGroup",
                                    "Card $title -> DONE (completed)"
                                )
                                TaskGroup.DONE
                            }
                            card.isPinned -> {
                                Log.d(
                                    "TaskGroup",
                                    "Card $title -> IMPORTANT (pinned)"
                                )
                                TaskGroup.IMPORTANT
                            }
                            else -> {
                                val startRaw = todo?.startTime
                                val endRaw = todo?.endTime

                                // A null or empty start time sends the card to INBOX whatever its
                                // end time is.
                                if (startRaw.isNullOrEmpty()) {
                                    TaskGroup.INBOX
                                } else {
                                    // Either parse may give null, and a null date counts as
                                    // absent. If the start fails to parse, only an end time at
                                    // least 15 minutes past gives OVERDUE; every other case gives
                                    // INBOX.
                                    val startDate = DateParser.parseDate(startRaw)
                                    val endDate = DateParser.parseDate(endRaw)

                                    // now is read inside remember(cards), so the grouping is
                                    // computed again only when cards changes, not as time passes.
                                    val now = Date()
                                    // A task stays ongoing for this long after its end time.
                                    val ongoingBufferMs = 15 * 60 * 1000L

                                    // Worked example with start 10:00 and end 11:00: at 11:10 the
                                    // card is ONGOING because 11:10 is before 11:15, and from
                                    // 11:15 on it is OVERDUE.
                                    val result = when {
                                        startDate != null && endDate != null &&
                                                now.time >= startDate.time &&
                                                now.time < endDate.time + ongoingBufferMs ->
                                            TaskGroup.ONGOING

                                        // With a start time only, the card is ongoing for up to 15
                                        // minutes after the start, inclusive. With start 10:00, at
                                        // 10:15 it is ONGOING and at 10:16 the next rule makes it
                                        // OVERDUE.
                                        startDate != null && endDate == null &&
                                                now.time >= startDate.time &&
                                                (now.time - startDate.time) <= ongoingBufferMs ->
                                            TaskGroup.ONGOING

                                        (endDate != null && now.time >= endDate.time + ongoingBufferMs) ||
                                                (endDate == null && startDate != null && startDate.before(now)) ->
                                            TaskGroup.OVERDUE

                                        // A start up to 24 hours ahead, inclusive, gives UPCOMING.
                                        // A start 30 hours ahead falls through to INBOX.
                                        startDate != null && startDate.after(now) && (startDate.time - now.time) <= 24 * 60 * 60 * 1000L -> {
                                            Log.d("TaskGroup", "Card $title -> UPCOMING")
                                            TaskGroup.UPCOMING
                                        }

                                        else ->
                                            TaskGroup.INBOX
                                    }

                                    result
                                }
                            }
                        }

                        // The safe call never skips, because every TaskGroup key was filled in
                        // above.
                        groupsMap[group]?.add(card)
                    }

                    // Drops empty groups, sorts the cards inside each group, then sorts the
                    // GroupedTaskItem entries themselves with a second comparator.
                    val finalList = groupsMap
                        .filterValues { it.isNotEmpty() }
                        .map { (group, cardList) ->
                            GroupedTaskItem(group, cardList.sortedWith(CardComparator(8)))
                        }
                        .let { it.sortedWith(CardComparator(7)) }

                    finalList
                }

                // This map has no remember keys, so it keeps one Boolean per TaskGroup across
                // recompositions and card changes. It is not a key of taskContent either, so the
                // same map instance is reused.
                val taskListState = remember { mutableStateMapOf<TaskGroup, Boolean>() }

                val taskContent = remember(
                    taskGroups, statusState, label, onCardClick, onCardToggle, onDragEnd,
                    onCardDelete, onCardEdit, onCardComplete, itemContent, onCardPin, onCardSelect,
                    snackbarState, scope, collapsed
                ) {
                    TaskGroupsContent(
                        taskGroups,
                        taskListState,
                        collapsed,
                        label,
                        onCardClick,
                        onCardToggle,
                        onDragEnd,
                        onCardDelete,
                        statusState,
                        onCardEdit,
                        onCardComplete,
                        itemContent,
                        onCardPin,
                        onCardSelect,
                        snackbarState,
                        scope
                    )
                }

                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    state = refreshState,
                    contentPadding = PaddingValues(bottom = CardListBottomPadding),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = taskContent
                )
            }
            CardCategory.IDEA -> {
                // Cards are deduplicated by id, keeping the first occurrence. The sections keep
                // the order pinned then normal, and empty ones are dropped: with no pinned ideas,
                // only the "normal" pair remains.
                val ideaSections = remember(cards) {
                    val unique = cards.distinctBy { it.id }
                    val pinned = unique.filter { it.isPinned }.sortedWith(CardComparator(2))
                    val unpinned = unique.filter { !it.isPinned }.sortedWith(CardComparator(3))

                    listOf(
                        "pinned" to pinned,
                        "normal" to unpinned
                    ).filter { (_, list) -> list.isNotEmpty() }
                }

                val ideaContent = remember(
                    ideaSections, statusState, label, onCardClick, onCardToggle, onDragEnd,
                    onCardDelete, onCardEdit, onCardComplete, onCardPin, onCardSelect,
                    snackbarState, scope, collapsed, cards
                ) {
                    // Gets the raw cards list as well as the derived sections.
                    IdeaSectionsContent(
                        ideaSections,
                        collapsed,
                        cards,
                        label,
                        onCardClick,
                        onCardToggle,
                        onDragEnd,
                        onCardDelete,
                        statusState,
                        onCardEdit,
                        onCardComplete,
                        onCardPin,
                        onCardSelect,
                        snackbarState,
                        scope
                    )
                }

                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    state = refreshState,
                    contentPadding = PaddingValues(bottom = CardListBottomPadding),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = ideaContent
                )
            }
            // With no category, the cards are not deduplicated or grouped here. They go to
            // AllCardsContent together with the sort, date-range and search states.
            null -> {
                val allContent = remember(
                    cards, statusState, label, onCardClick, onCardToggle, onDragEnd, onCardDelete,
                    onCardEdit, onCardComplete, itemContent, onCardPin, onCardSelect, snackbarState,
                    scope, sortOrder, dateRange, searchQuery, collapsed
                ) {
                    AllCardsContent(
                        cards,
                        collapsed,
                        label,
                        onCardClick,
                        onCardToggle,
                        onDragEnd,
                        onCardDelete,
                        statusState,
                        onCardEdit,
                        onCardComplete,
                        itemContent,
                        onCardPin,
                        onCardSelect,
                        snackbarState,
                        scope,
                        sortOrder,
                        dateRange,
                        searchQuery
                    )
                }

                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    state = refreshState,
                    contentPadding = PaddingValues(bottom = CardListBottomPadding),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = allContent
                )
            }
        }
}
}
}
