/*
 * Holds the card lists for a card list screen as state flows: category, today and tag lists, a
 * per-tag map, and a map of override cards. It keeps them consistent when a card is edited, moved,
 * removed or restored. Loads start in init and in the loadMore functions, which launch job blocks
 * in viewModelScope. One card id can appear in several lists at once, so every mutator scans all
 * of them and publishes a new list only to the flows whose content changed. Cached lists from
 * cacheManager fill empty flows before the first load returns.
 */
package app.cardlist

import ai.eltano.R
import ai.eltano.cache.PendingTodoMutation
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.CardRepository
import ai.eltano.repository.CategoryRepository
import ai.eltano.repository.TagRepository
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.TextInfo
import ai.eltano.server.model.request.LabelUpdateReq
import ai.eltano.server.model.request.TagUpdateReq
import ai.eltano.server.model.request.TextInfoReq
import ai.eltano.server.model.request.TodoInfoUpdateReq
import ai.eltano.server.model.request.UpdateCardReq
import ai.eltano.server.model.response.Tag
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.server.model.TagInfo
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.UserSession
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import async.AppContextHolder
import app.trace.MonitorBreadcrumbEvent
import app.cache.CacheManager
import app.card.Card
import cardmapper.toCard
import cardmapper.toCardItem
import app.cards2.LoadTagCards
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import state.SharedState
import app.util.MmkvManager
import base.BaseViewModel

/**
 * cardProcessingTracker's ongoingIdsFlow is republished unchanged as cardProcessingState; the
 * repositories, cache, monitor client and update bus are reachable by module-internal code through
 * the internal properties.
 */
class CardListViewModel(
    context: Context,
    internal val cardRepository: CardRepository,
    internal val tagRepository: TagRepository,
    private val categoryRepository: CategoryRepository,
    val cardProcessingTracker: ActiveIdTracker,
    internal val cacheManager: CacheManager,
    internal val monitorClient: MonitorClient,
    internal val calendarRefreshSignal: CardUpdateBus,
) : BaseViewModel() {

    internal val pendingTodoMap = mutableMapOf<Int, Int>()
    internal var isCategoryLoading = false
    internal var isTagListLoading = false
    internal val pendingCardMap = mutableMapOf<Int, Boolean>()
    internal var isSummaryLoading = false

    /**
     * The same flow instance as the tracker's, not a copy, so ids the tracker adds or removes show
     * up here directly.
     */
    val cardProcessingState = cardProcessingTracker.ongoingIdsFlow

    private val _cardDetail = MutableStateFlow<Card?>(null)
    val cardDetail = _cardDetail.asStateFlow()

    private val _cardDetailIdFlow = MutableStateFlow<Int?>(null)
    val cardDetailIdFlow = _cardDetailIdFlow.asStateFlow()

    internal val _categoryCards = MutableStateFlow<List<Card>>(emptyList())
    val categoryCards = _categoryCards.asStateFlow()

    internal val _isInboxLoading = MutableStateFlow(false)
    val isInboxLoading = _isInboxLoading.asStateFlow()

    internal val _isCategoryRefreshing = MutableStateFlow(false)
    val isCategoryRefreshing = _isCategoryRefreshing.asStateFlow()

    internal val _todayCards = MutableStateFlow<List<Card>>(emptyList())
    val todayCards = _todayCards.asStateFlow()

    internal val _isTodayLoading = MutableStateFlow(false)
    val isTodayLoading = _isTodayLoading.asStateFlow()

    internal val _isTodayRefreshing = MutableStateFlow(false)
    val isTodayRefreshing = _isTodayRefreshing.asStateFlow()

    internal val _tagCards = MutableStateFlow<List<Card>>(emptyList())
    val tagCards = _tagCards.asStateFlow()

    internal val _isTagLoading = MutableStateFlow(false)
    val isTagLoading = _isTagLoading.asStateFlow()

    internal val _isTagRefreshing = MutableStateFlow(false)
    val isTagRefreshing = _isTagRefreshing.asStateFlow()

    /**
     * Each of the three lists keeps its own page counter starting at 1 and its own hasMore flag,
     * both exposed internally and not advanced anywhere in this class.
     */
    internal var inboxPage = 1
    internal var hasMoreInbox = true

    internal var todayPage = 1
    internal var hasMoreToday = true

    internal var tagPage = 1
    internal var hasMoreTags = true

    private val _isBusy = MutableStateFlow(false)
    val isBusy = _isBusy.asStateFlow()
    val errorMessage = MutableStateFlow<String?>(null)

    /**
     * Cards grouped by tag id. Every add, remove, replace and restore below updates this map
     * alongside the three flat lists.
     */
    internal val _cardsByTag = MutableStateFlow<Map<Int, List<Card>>>(emptyMap())

    /**
     * Number of category refreshes still to be reported since the last refreshAllCategories; while
     * it is 0, onRefreshFinished ignores its calls.
     */
    private var pendingRefreshCount = 0
    private var refreshHadFailure = false

    internal val _categoryRefreshState = MutableStateFlow<Map<Int, Any>>(emptyMap())
    internal val _tagRefreshState = MutableStateFlow<Map<Int, Any>>(emptyMap())

    internal val _tags = MutableStateFlow<List<Tag>>(emptyList())
    val tags = _tags.asStateFlow()

    private val _categories = MutableStateFlow<List<Any>>(emptyList())
    val categories = _categories.asStateFlow()

    /**
     * Cards keyed by id that findCard consults last. updateTitle and replaceCardEverywhere only
     * rewrite entries already present here; nothing in this class adds a key.
     */
    internal val _cardOverrides = MutableStateFlow<Map<Int, Card>>(emptyMap())
    val cardOverrides = _cardOverrides.asStateFlow()

    private val _selectedCard = mutableStateOf<Card?>(null)
    /**
     * Exposed as the writable Compose state itself, so callers can set the selection directly as
     * well as through selectCard.
     */
    val selectedCard: MutableState<Card?> = _selectedCard

    init {
        if (UserSession.isLoggedIn()) {
            if (UserSession.isLoggedIn() && MmkvManager.initialized) {
                val stateFlows = listOf(
                    1 to _categoryCards,
                    2 to _todayCards,
                    3 to _tagCards
                )
                // Seed the category lists from the local cache so they show before the first load finishes.
                stateFlows.forEach { (catId, flow) ->
                    if (flow.value.isEmpty()) {
                        // Cache keys use the list numbers 1, 2 and 3 for the category, today and
                        // tag flows, the same numbering updateCardCategory uses for its categoryId
                        // and newCategoryId.
                        val cached = cacheManager.store.getCardList("card_index_list_cat_${catId}_v1")
                        if (cached != null) {
                            // Each cached item passes through cacheManager.applyPendingTodo before
                            // toCard, the same step getCardItem applies to cards fetched from the
                            // repository.
                            flow.value = cached.map { cacheManager.applyPendingTodo(it).toCard() }
                        }
                    }
                }
            }
            // Launched only for a logged-in session, after any cache seeding above. The load at
            // 147 below is launched in every case.
            viewModelScope.launch(block = CardListLoadTask(this, null, 1))
        }
        viewModelScope.launch(block = CardListLoadTask(this, null, 0))
    }

    fun resolveString(resId: Int, vararg args: Any?): String {
        return runCatching {
            // Any exception thrown inside runCatching, including from the spread of args, falls
            // through to the fixed English texts below.
            LanguageManager.getString2(AppContextHolder.getContext(), resId, *(args as Array<out Any>))
        }.getOrElse {
            // Fallback texts when the localized resource cannot be resolved.
            when (resId) {
                // Only these seven resource ids have a fallback; any other id yields an empty
                // string when resolution fails.
                R.string.unknown_error -> "Unknown error"
                R.string.common_delete_failed -> "Failed to delete, please try again."
                R.string.detail_delete_success -> "Delete successful"
                R.string.card_list_update_status_failed -> "Failed to update card status"
                R.string.card_list_update_subtask_status_failed -> "Failed to update subtask status"
                R.string.card_list_update_pin_failed -> "Failed to update pin status"
                R.string.card_list_update_failed -> "Failed to update card"
                else -> ""
            }
        }
    }

    /**
     * Clears the three loading flags before launching, and unlike refreshAllCategories leaves
     * pendingRefreshCount alone, so these refreshes produce no completion breadcrumb.
     */
    fun resetAndRefreshAll() {
        isCategoryLoading = false
        isTagListLoading = false
        isSummaryLoading = false
        loadMoreCategoryCards(true)
        loadMoreTodayCards(true)
        loadMoreTagListCards(true)
    }

    /**
     * Example: after refreshAllCategories the count is 3. Three calls with true take it 3→2→1→0
     * and add one breadcrumb. If any of the three passes false, the count still reaches 0 but no
     * breadcrumb is added. Once at 0, further calls change nothing.
     */
    fun onRefreshFinished(success: Boolean) {
        val count = pendingRefreshCount
        if (count > 0) {
            if (!success) {
                refreshHadFailure = true
            }
            pendingRefreshCount = count - 1
            // Report only once all three category refreshes finished without a failure.
            if (pendingRefreshCount == 0 && !refreshHadFailure) {
                // The page count is the fixed string "3", matching the three refreshes
                // refreshAllCategories starts.
                val metadata = mapOf(
                    "page_count" to 3.toString(),
                    "stage" to "result"
                )
                monitorClient.addBreadcrumb(
                    MonitorBreadcrumbEvent(
                        "card.refresh_completed",
                        "\u9996\u9875\u5361\u7247\u5217\u8868\u5237\u65b0\u5b8c\u6210",
                        metadata
                    )
                )
            }
        }
    }

    /**
     * Reverses removeCard: the card goes back into each list it was taken from, at the index
     * recorded in the snapshot.
     */
    fun restoreCard(snapshot: RemovedCardSnapshot) {
        fun restoreInList(stateFlow: MutableStateFlow<List<Card>>, index: Int) {
            // An index of -1 means removeCard did not find the card in that list, so nothing is
            // inserted.
            if (index == -1) return
            val list = stateFlow.value.toMutableList()
            val size = list.size
            // Indices past the end are clamped. Example: a saved index 5 into a list now holding 2
            // cards inserts at 2, the end.
            list.add(if (index > size) size else index, snapshot.card)
            stateFlow.value = list
        }
        restoreInList(_categoryCards, snapshot.categoryIndex)
        restoreInList(_todayCards, snapshot.todayIndex)
        restoreInList(_tagCards, snapshot.tagIndex)

        val indexByTag = snapshot.indexByTag
        // indexByTag only holds tags the card was actually removed from, so no -1 check is needed
        // here.
        if (indexByTag.isNotEmpty()) {
            val map = _cardsByTag.value.toMutableMap()
            for ((tagId, tagIndex) in indexByTag) {
                // A tag whose list has gone from the map since removal is recreated, holding just
                // this card.
                val list = (map[tagId] ?: emptyList()).toMutableList()
                val size = list.size
                list.add(if (tagIndex > size) size else tagIndex, snapshot.card)
                map[tagId] = list
            }
            _cardsByTag.value = map
        }
    }

    /**
     * Fills _cardsByTag from cache for each known tag that has no entry or an empty list. Tags
     * whose lists already hold cards are left untouched.
     */
    fun seedTagCardsFromCache() {
        val tags = _tags.value
        if (tags.isNotEmpty()) {
            val cachedByTag = LinkedHashMap<Int, List<Card>>()
            for (tag in tags) {
                val id = tag.id
                if (_cardsByTag.value.containsKey(id)) {
                    val existing = _cardsByTag.value[id]
                    if (existing != null && existing.isNotEmpty()) {
                        continue
                    }
                }
                val cached = cacheManager.store.getCardList("card_index_tag_${id}_v1")
                if (cached != null) {
                    cachedByTag[id] = cached.map { it.toCard() }
                }
            }
            if (cachedByTag.isNotEmpty()) {
                // Merging with + keeps existing keys and overwrites only the keys loaded here,
                // which had empty or missing lists.
                _cardsByTag.value = _cardsByTag.value + cachedByTag
            }
        }
    }

    /**
     * Replaces every occurrence of cardId with the given card, whatever the card's own id field
     * says.
     */
    fun replaceCard(cardId: Int, card: Card) {
        updateCardInLists(cardId) { card }
    }

    fun savePendingTodo(card: Card) {
        val todoInfo = card.todoInfo ?: return
        val now = System.currentTimeMillis()
        // Both timestamp arguments get the same current time.
        cacheManager.savePendingTodoMutation(
            PendingTodoMutation(
                card.id,
                todoInfo.name,
                todoInfo.isCompleted,
                todoInfo.children?.map { it.copy() },
                now,
                now
            )
        )
    }

    /**
     * Builds the full update request from the card's current state. Fields the card does not
     * supply are passed as fixed nulls, and each tag and label request passes false as its second
     * argument.
     */
    fun buildUpdateCardReq(card: Card): UpdateCardReq {
        val todoInfo = card.todoInfo
        val todoReq = if (todoInfo != null) {
            TodoInfoUpdateReq(
                todoInfo.id, todoInfo.name, null, todoInfo.reminderTime,
                todoInfo.isCompleted, todoInfo.startTime, todoInfo.endTime, todoInfo.durationUnit,
                todoInfo.reminderUnit, null, todoInfo.repeatType, todoInfo.repeatInterval,
                null, null, todoInfo.isAllday, false
            )
        } else {
            null
        }
        val textInfo = card.textInfo
        // The request carries the card's title together with the text info's summary and
        // transcription; a card without textInfo sends no text part at all.
        val textReq = if (textInfo != null) TextInfoReq(card.title, textInfo.summary, textInfo.transcription) else null
        val todoReqs = if (todoReq != null) listOf(todoReq) else null
        val label = card.label
        // A label without an id is sent with id 0; the same rule applies to tag ids on the next
        // line.
        val labelReq = if (label != null) LabelUpdateReq(label.id ?: 0, false) else null
        // Each entry in tagList is cast to TagInfo before its id is read.
        val tagReqs = card.tagList?.map { TagUpdateReq((it as TagInfo).id ?: 0, false) }
        return UpdateCardReq(textReq, todoReqs, labelReq, tagReqs, card.isPinned, card.appleId)
    }

    /**
     * Publishes a new value only to the flows where a card actually had a different title.
     * Example: if only the today list and one tag list hold card 7, just _todayCards and
     * _cardsByTag emit.
     */
    fun updateTitle(cardId: Int, newTitle: String) {
        val s1 = _categoryCards.value
        val (updated1, change1) = updateTiteInList(cardId, newTitle, s1)
        if (change1) _categoryCards.value = updated1

        val s2 = _todayCards.value
        val (updated2, change2) = updateTiteInList(cardId, newTitle, s2)
        if (change2) _todayCards.value = updated2

        val s3 = _tagCards.value
        val (updated3, change3) = updateTiteInList(cardId, newTitle, s3)
        if (change3) _tagCards.value = updated3

        val currentMap = _cardsByTag.value
        var tagMapChanged = false
        // mapValues rebuilds the whole map, but it is assigned only when at least one tag list
        // changed.
        val newTagMap = currentMap.mapValues { (_, cardList) ->
            val (updatedList, listChanged) = updateTiteInList(cardId, newTitle, cardList)
            if (listChanged) {
                tagMapChanged = true
                updatedList
            } else {
                cardList
            }
        }
        if (tagMapChanged) {
            _cardsByTag.value = newTagMap
        }

        val currentOverrides = _cardOverrides.value
        val overrideCard = currentOverrides[cardId]
        // An override is rewritten only if one exists for this id and its title differs; no
        // override is created.
        if (overrideCard != null && overrideCard.title != newTitle) {
            val updatedOverrideCard = overrideCard.copy(title = newTitle)
            _cardOverrides.value = currentOverrides.toMutableMap().apply { this[cardId] = updatedOverrideCard }
        }
    }

    /**
     * Returns the mapped list and whether any card with cardId had a summary different from the
     * new one; unchanged cards keep their identity.
     */
    fun updateSummaryInList(cardId: Int, summary: String, list: List<Card>): Pair<List<Card>, Boolean> {
        var changed = false
        val newList = list.map { card ->
            if (card.id == cardId && card.textInfo?.summary != summary) {
                changed = true
                copyWithSummary(summary, card)
            } else {
                card
            }
        }
        return newList to changed
    }

    fun copyWithSummary(summary: String, card: Card): Card {
        val textInfo = card.textInfo
        // A card without textInfo gets a default TextInfo first. The summary is passed as
        // TextInfo.copy's first positional argument.
        return card.copy(textInfo = (textInfo ?: TextInfo()).copy(summary))
    }

    /**
     * Each list launches its own job block; the first number passed here is 2, while today uses 1
     * and the tag list uses 0.
     */
    fun loadMoreCategoryCards(refresh: Boolean) {
        viewModelScope.launch(block = CategoryRefreshJob(2, null, this, refresh))
    }

    fun loadMoreTagCards(tagId: Int, refresh: Boolean) {
        viewModelScope.launch(block = LoadTagCards(tagId, null, this, refresh))
    }

    fun loadTodayCards() {
        // Starts the today load with CardListLoadTask mode 2, while init uses 1 and 0.
        viewModelScope.launch(block = CardListLoadTask(this, null, 2))
    }

    fun loadMoreTodayCards(forceRefresh: Boolean) {
        viewModelScope.launch(block = CategoryRefreshJob(1, null, this, forceRefresh))
    }

    fun loadMoreTagListCards(refresh: Boolean) {
        viewModelScope.launch(block = CategoryRefreshJob(0, null, this, refresh))
    }

    fun selectCard(card: Card) {
        _selectedCard.value = card
    }

    /**
     * Launches togglePinned for the card in viewModelScope; nothing else happens here.
     */
    fun startLocalAsrSync(card: Card) {
        viewModelScope.launch { togglePinned(card) }
    }

    /**
     * Arms completion tracking before the three launches, so each onRefreshFinished call counts
     * against 3 and any earlier failure flag is cleared.
     */
    fun refreshAllCategories() {
        pendingRefreshCount = 3
        refreshHadFailure = false
        loadMoreCategoryCards(true)
        loadMoreTodayCards(true)
        loadMoreTagListCards(true)
    }

    fun removeCardAndLog(cardId: Int) {
        // The snapshot removeCard returns is dropped here, so a removal made this way cannot be
        // restored.
        removeCard(cardId)
        SharedState.debug("CardListVM Card removed: $cardId")
    }

    /**
     * Removes the card from every list and records where it was, for restoreCard. The first
     * occurrence found, checked in the category, today, tag and then per-tag order, becomes the
     * saved card.
     */
    fun removeCard(cardId: Int): RemovedCardSnapshot? {
        var removed: Card? = null
        val indexByTag = LinkedHashMap<Int, Int>()

        fun removeFromList(stateFlow: MutableStateFlow<List<Card>>): Int {
            val list = stateFlow.value.toMutableList()
            val index = list.indexOfFirst { it.id == cardId }
            if (index != -1) {
                // Capture original (only once)
                if (removed == null) {
                    removed = list[index]
                }
                list.removeAt(index)
                stateFlow.value = list
            }
            // Returns -1 when the card was not in this list; restoreCard skips -1.
            return index
        }

        val categoryIndex = removeFromList(_categoryCards)
        val todayIndex = removeFromList(_todayCards)
        val tagIndex = removeFromList(_tagCards)

        val tagMap = _cardsByTag.value.toMutableMap()
        var tagMapChanged = false
        for ((tagId, cardList) in tagMap) {
            val list = cardList.toMutableList()
            val index = list.indexOfFirst { it.id == cardId }
            if (index != -1) {
                if (removed == null) {
                    removed = list[index]
                }
                list.removeAt(index)
                // Only the lists that held the card are replaced, and indexByTag records just
                // those tags.
                tagMap[tagId] = list
                indexByTag[tagId] = index
                tagMapChanged = true
            }
        }
        if (tagMapChanged) {
            _cardsByTag.value = tagMap
        }

        // Returns null when the card was in none of the lists. Overrides are not consulted or
        // changed.
        val card = removed ?: return null
        return RemovedCardSnapshot(card, categoryIndex, todayIndex, tagIndex, indexByTag)
    }

    fun submitCardUpdate(card: Card) {
        viewModelScope.launch { updateCardSafely(card) }
    }

    /**
     * categoryId and newCategoryId use the numbering 1 = category, 2 = today, 3 = tag list; any
     * other value skips the matching remove, append or reload step.
     */
    fun updateCardCategory(cardId: Int, categoryId: Int?, newCategoryId: Int, oldCard: Card?) {
        // 1. Resolve the card from State or Fallback
        val cardInState = when (categoryId) {
            1 -> _categoryCards.value.firstOrNull { it.id == cardId }
            2 -> _todayCards.value.firstOrNull { it.id == cardId }
            3 -> _tagCards.value.firstOrNull { it.id == cardId }
            else -> null
        }
        // The card in the old list wins over oldCard, so in-list edits are kept when both exist.
        val card = cardInState ?: oldCard

        // Without any copy of the card, this only reloads the target list and returns.
        if (card == null) {
            SharedState.warn("CardListVM updateCardCategory: card not found $cardId old=$categoryId")
            when (newCategoryId) {
                1 -> loadMoreCategoryCards(true)
                2 -> loadMoreTodayCards(true)
                3 -> loadMoreTagListCards(true)
            }
            return
        }

        // A card with no category keeps a null category; only an existing one gets the new id.
        val updatedCard = card.copy(
            category = card.category?.copy(newCategoryId)
        )

        // 2. Remove from the old category list
        when (categoryId) {
            1 -> _categoryCards.value = _categoryCards.value.filter { it.id != cardId }
            2 -> _todayCards.value = _todayCards.value.filter { it.id != cardId }
            3 -> _tagCards.value = _tagCards.value.filter { it.id != cardId }
        }

        // 3. Remove from every tag list
        val tagMap = _cardsByTag.value.toMutableMap()
        for ((tagId, cardList) in tagMap) {
            val list = cardList.toMutableList()
            if (list.removeAll { it.id == cardId }) {
                tagMap[tagId] = list
            }
        }
        // Map equality compares list contents, so the map is published only when some tag list
        // actually lost the card.
        if (tagMap != _cardsByTag.value) {
            _cardsByTag.value = tagMap
        }

        fun appendIfAbsent(stateFlow: MutableStateFlow<List<Card>>) {
            if (stateFlow.value.any { it.id == cardId }) return
            // Appended at the end, and only if the target list does not already hold the id, so
            // repeated moves do not duplicate the card.
            stateFlow.value = stateFlow.value + listOf(updatedCard)
        }

        // 4. Add to the new category list
        when (newCategoryId) {
            1 -> appendIfAbsent(_categoryCards)
            2 -> appendIfAbsent(_todayCards)
            3 -> appendIfAbsent(_tagCards)
        }

        // 5. Put the card back at the top of each of its tag lists
        val tags = updatedCard.tagList as List<TagInfo>?
        tags?.forEach { tagInfo ->
            tagInfo.id?.let { tagId ->
                val map = _cardsByTag.value.toMutableMap()
                // The map is read fresh for each tag, so inserts for earlier tags in this loop are
                // kept.
                val list = (map[tagId] ?: emptyList()).toMutableList()
                if (list.none { it.id == cardId }) {
                    list.add(0, updatedCard)
                    map[tagId] = list
                    _cardsByTag.value = map
                }
            }
        }

        SharedState.debug("CardListVM updateCardCategory: $cardId old=$categoryId -> new=$newCategoryId")

        // After the local move, the target list is always reloaded with refresh set to true, in
        // addition to the optimistic append above.
        when (newCategoryId) {
            1 -> loadMoreCategoryCards(true)
            2 -> loadMoreTodayCards(true)
            3 -> loadMoreTagListCards(true)
        }
    }

    /**
     * Finds the first tag whose color string equals colorHex exactly; with no match nothing is
     * updated. The update runs on the IO dispatcher.
     */
    fun updatePriorityFromPrioritySelector(colorHex: String, card: Card) {
        val priority = _tags.value.firstOrNull { it.color == colorHex } ?: return
        val priorityId = priority.id
        viewModelScope.launch(Dispatchers.IO) { updateCardColor(card, priorityId) }
    }

    /**
     * Applies logic to every occurrence of cardId and returns the card as it was before the
     * change, taken from the first list where it was found, or null if it was in no list.
     * Overrides are not touched.
     */
    fun updateCardInLists(cardId: Int, logic: (Card) -> Card): Card? {
        var original: Card? = null

        fun replaceInList(stateFlow: MutableStateFlow<List<Card>>) {
            val list = stateFlow.value.toMutableList()
            val index = list.indexOfFirst { it.id == cardId }
            if (index != -1) {
                if (original == null) {
                    original = list[index]
                }
                // logic runs once per occurrence, so a card held in three lists passes through it
                // three times.
                list[index] = logic(list[index])
                stateFlow.value = list
            }
        }

        replaceInList(_categoryCards)
        replaceInList(_todayCards)
        replaceInList(_tagCards)

        val tagMap = _cardsByTag.value.toMutableMap()
        var tagMapChanged = false
        for ((tagId, cardList) in tagMap) {
            val list = cardList.toMutableList()
            val index = list.indexOfFirst { it.id == cardId }
            if (index != -1) {
                if (original == null) {
                    original = list[index]
                }
                list[index] = logic(list[index])
                tagMap[tagId] = list
                tagMapChanged = true
            }
        }
        if (tagMapChanged) {
            _cardsByTag.value = tagMap
        }
        return original
    }

    /**
     * Cache-first lookup. Ids of 0 or less return null without any lookup, and a card found in
     * memory is converted back without a network call.
     */
    suspend fun getCardItem(id: Int): CardItem? {
        if (id <= 0) return null
        val cacheValue = findCard(id)
        if (cacheValue != null) {
            return cacheValue.toCardItem()
        }
        val res = cardRepository.getCardDetail(id)
        if (res.isSuccess) {
            val cloned = cacheManager.applyPendingTodo(res.getOrThrow())
            replaceCardEverywhere(cloned.toCard())
            // Returns the item from the repository, not the Card built from it; on failure the
            // result is null and the lists stay as they were.
            return cloned
        }
        return null
    }

    /**
     * Unlike updateCardInLists, each matching entry is swapped for the given card outright, and an
     * existing override is replaced too. A card not already in a list is not added.
     */
    fun replaceCardEverywhere(card: Card) {
        val id = card.id
        val s1 = _categoryCards.value
        val (updated1, change1) = replaceCardInPage(id, card, s1)
        if (change1) _categoryCards.value = updated1

        val s2 = _todayCards.value
        val (updated2, change2) = replaceCardInPage(id, card, s2)
        if (change2) _todayCards.value = updated2

        val s3 = _tagCards.value
        val (updated3, change3) = replaceCardInPage(id, card, s3)
        if (change3) _tagCards.value = updated3

        val currentTagMap = _cardsByTag.value
        var tagMapChanged = false
        val newTagMap = currentTagMap.mapValues { (_, cardList) ->
            val idx = cardList.indexOfFirst { it.id == id }
            if (idx != -1) {
                val newList = cardList.toMutableList()
                newList[idx] = card
                tagMapChanged = true
                newList
            } else {
                cardList
            }
        }
        if (tagMapChanged) {
            _cardsByTag.value = newTagMap
        }
        val currentOverrides = _cardOverrides.value
        if (currentOverrides.containsKey(id)) {
            _cardOverrides.value = currentOverrides.toMutableMap().apply { this[id] = card }
        }
    }

    /**
     * Search order decides which copy wins when lists disagree: today, category, tag, the per-tag
     * lists in map order, then overrides. Ids of 0 or less return null.
     */
    fun findCard(id: Int): Card? {
        if (id <= 0) return null

        return _todayCards.value.find { it.id == id }
            ?: _categoryCards.value.find { it.id == id }
            ?: _tagCards.value.find { it.id == id }
            ?: (_cardsByTag.value.values.flatten()).find { it.id == id }
            ?: _cardOverrides.value[id]
    }

    /**
     * Returns the mapped list and whether any card with this id had a different title; matching
     * cards that already have the title are left as is.
     */
    private fun updateTiteInList(id: Int, title: String, list: List<Card>): Pair<List<Card>, Boolean> {
        var changed = false
        val newList = list.map { card ->
            if (card.id == id && card.title != title) {
                changed = true
                card.copy(title = title)
            } else {
                card
            }
        }
        return newList to changed
    }

    /**
     * Every entry with a matching id is replaced; the flag is true even when updatedItem equals
     * the old card.
     */
    private fun replaceCardInPage(
        id: Int,
        updatedItem: Card,
        currentList: List<Card>
    ): Pair<List<Card>, Boolean> {
        var replaced = false
        val newList = currentList.map { card ->
            if (card.id == id) {
                replaced = true
                updatedItem
            } else {
                card
            }
        }
        return newList to replaced
    }
}
