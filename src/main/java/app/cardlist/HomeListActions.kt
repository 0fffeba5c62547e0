@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.server.model.response.Tag
import ai.eltano.ui.detail.components.DeleteCardDialog
import ai.eltano.ui.main.CardCategory
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.card.Card
import kotlinx.coroutines.launch

/**
 * The home page's answers to the card list's slots ([CardListBody]), each as the first commit's rows
 * call it (the listener rows: CardListItemContent -> TaskListKt.ZenvoVioActions and StatusCardLambda
 * -> SpeakerItem; the todo rows: TaskCardComposable -> TaskActions and ComposeLayoutLambda ->
 * ZenvoVioItems.SwipeItem; the idea rows: IdeaCardItem -> IdeaCard and DialogContentLambda; all
 * cards: TaskListBuilder -> CardTagsContent):
 * - onCardClick: the swipe frame's Delete button -> the card becomes the list's selected card and the
 *   delete confirm opens ([deleteAsked]); its confirm deletes the selected card
 *   ([deleteSelectedCard], the first commit's CoroutineTask kind 3);
 * - onCardToggle: the swipe frame's Edit button, whose icon is filled while the card is pinned -> pin
 *   or unpin (the view model's own (Card) entry, which toggles the pin);
 * - onDragEnd: a tapped label of the swipe frame, a colour of the user's first tags -> the card's
 *   colour (updatePriorityFromPrioritySelector, as the first commit's CardActionHandler kinds 1/2/4);
 * - onCardDelete: the swipe frame's state -> the row's key becomes the selected row ([selectedKey]),
 *   so the other rows' frames close;
 * - onCardEdit: a tap on the card -> [onOpen];
 * - onCardPin: a long press on the card -> the card becomes the list's selected card;
 * - onCardSelect: the card frame's action slot (no body in the tree calls it) -> the same;
 * - onCardComplete: a todo's check box -> the todo's completion; itemContent: a sub-task toggle.
 */
internal class HomeListActions(
    private val listViewModel: CardListViewModel,
    private val selectedKey: MutableState<String>,
    private val deleteAsked: MutableState<Boolean>,
    private val onOpen: (Card) -> Unit,
) {
    private val onDelete: (Card) -> Unit = { card ->
        listViewModel.selectCard(card)
        deleteAsked.value = true
    }
    private val onPinToggle: (Card) -> Unit = { card -> listViewModel.startLocalAsrSync(card) }
    private val onLabel: (Card, Any) -> Unit = { card, value ->
        if (value is String) listViewModel.updatePriorityFromPrioritySelector(value, card)
    }
    private val onRowSelected: (String) -> Unit = { key -> selectedKey.value = key }
    private val onSelectCard: (Card) -> Unit = { card -> listViewModel.selectCard(card) }
    private val onComplete: (Card, Boolean) -> Unit = { card, completed ->
        listViewModel.viewModelScope.launch { TodoStatusUpdateCoroutine(listViewModel, card.id, completed).run() }
    }
    // A sub-task's box: TodoItemCard hands (sub-task id, completed) to BooleanEventAdapter 0, which calls this slot with
    // (card, Int id, Boolean); the first commit's card list handler of that shape is CardClickHandler2 (updateTodoChildStatus).
    @Suppress("UNCHECKED_CAST")
    private val onSubTask = CardClickHandler2(0, listViewModel) as (Card, Boolean, Boolean) -> Unit

    /**
     * The list of one home tab (see [CardListBody] for the other arguments): [uploadQueue],
     * [progress], [processingIds] and [countServerProcessing] give each listener row its processing
     * state, [extraItems] the upload tasks shown above the listener cards.
     */
    fun body(
        category: CardCategory?,
        cards: List<Card>,
        loading: Boolean,
        listState: LazyListState,
        shortEmpty: MutableState<Boolean>,
        tags: State<List<Tag>>,
        sharedTransitionScope: SharedTransitionScope,
        animatedScope: AnimatedVisibilityScope,
        uploadQueue: MutableState<*>,
        progress: MutableState<*>,
        processingIds: MutableState<*>,
        countServerProcessing: MutableState<*>,
        uploadViewModel: UploadViewModel?,
        onRefresh: () -> Unit,
        extraItems: MutableState<List<Any>>,
        completedCards: MutableState<List<Card>>,
    ) = CardListBody(
        category = category,
        cards = cards,
        collapsed = loading,
        refreshState = listState,
        groupSelection = shortEmpty,
        statusState = tags,
        label = selectedKey.value,
        onCardClick = onDelete,
        onCardToggle = onPinToggle,
        onDragEnd = onLabel,
        onCardDelete = onRowSelected,
        onCardEdit = onOpen,
        onCardComplete = onComplete,
        itemContent = onSubTask,
        onCardPin = onSelectCard,
        onCardSelect = onSelectCard,
        snackbarState = sharedTransitionScope,
        scope = animatedScope,
        sortOrder = uploadQueue,
        dateRange = progress,
        searchQuery = processingIds,
        groupFilter = countServerProcessing,
        listState = null,
        dragState = uploadViewModel,
        onReorder = onRefresh,
        pinnedCards = extraItems,
        completedCards = completedCards,
    )

    /**
     * The card delete confirm (the app's DeleteCardDialog: "card delete alert" title and message,
     * as the first commit's home page singletons draw them): confirming deletes the selected card,
     * dismissing keeps it and clears the selection.
     */
    @Composable
    fun DeleteConfirm() {
        if (!deleteAsked.value) return
        DeleteCardDialog(
            onConfirm = {
                deleteAsked.value = false
                listViewModel.viewModelScope.launch { listViewModel.deleteSelectedCard() }
            },
            onDismiss = {
                deleteAsked.value = false
                listViewModel.selectedCard.value = null
            },
        )
    }
}
