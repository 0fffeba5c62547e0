package app.cardlist

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.TagInfo
import ai.eltano.server.model.request.CardListRes
import ai.eltano.server.model.request.TagUpdateReq
import ai.eltano.server.model.request.UpdateCardReq
import ai.eltano.server.model.response.Tag
import app.card.Card
import cardmapper.toCard
import cardmapper.toCardItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import state.SharedState
import kotlin.coroutines.Continuation

/**
 * What [CardListViewModel.removeCard] took out: the card and its index in each list it was in
 * (-1 for a list that did not hold it), so [CardListViewModel.restoreCard] can put it back.
 */
data class RemovedCardSnapshot(
    val card: Card,
    val categoryIndex: Int,
    val todayIndex: Int,
    val tagIndex: Int,
    val indexByTag: Map<Int, Int>,
)

/**
 * Start-up work of [CardListViewModel] (the continuation slot of the original lambda class is
 * always null and unused): kind 0 refreshes every list on each signal of the card update bus (a card
 * whose category changed moves to its new list first),
 * kind 1 (logged in only) loads the tag list and refreshes the three category lists, kind 2
 * reloads the today list.
 */
class CardListLoadTask(
    private val viewModel: CardListViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> viewModel.calendarRefreshSignal.events.collect { update ->
                // A card whose category changed (the detail's update_category) moves to its new list at once
                // (updateCardCategory), before the reload below answers.
                val moved = update.card
                val held = listOf(1 to viewModel._categoryCards, 2 to viewModel._todayCards, 3 to viewModel._tagCards)
                    .firstOrNull { (_, list) -> list.value.any { it.id == moved.id } }?.first
                val target = moved.category?.id
                if (held != null && target != null && held != target) viewModel.updateCardCategory(moved.id, held, target, null)
                viewModel.refreshAllCategories()
            }
            1 -> {
                viewModel.loadTagList()
                viewModel.refreshAllCategories()
            }
            else -> viewModel.loadCategoryPage(2, true)
        }
    }
}

/**
 * Loads a page of one category list (the continuation slot is always null and unused): kind 2
 * is category 1 (inbox), kind 1 category 2 (today), kind 0 category 3 (tag list).
 */
class CategoryRefreshJob(
    private val kind: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val viewModel: CardListViewModel,
    private val refresh: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val categoryId = when (kind) {
            2 -> 1
            1 -> 2
            else -> 3
        }
        viewModel.loadCategoryPage(categoryId, refresh)
    }
}

internal suspend fun CardListViewModel.loadTagList() {
    try {
        @Suppress("UNCHECKED_CAST")
        val result = tagRepository.getTagList_IoAF18A() as Result<List<Tag>>
        result.onSuccess { list ->
            _tags.value = list
            seedTagCardsFromCache()
        }.onFailure { e ->
            SharedState.warn("CardListVM tag list load failed: ${e.message}")
        }
    } catch (e: Exception) {
        SharedState.warn("CardListVM tag list load failed: ${e.message}")
    }
}

/**
 * One page of category 1, 2 or 3. A refresh restarts at page 1 and replaces the list; loading
 * more appends and is skipped while a load runs or when the server said there is no next page.
 * The first two pages are written to the cache the list is seeded from. Every finished refresh
 * reports to [CardListViewModel.onRefreshFinished].
 */
internal suspend fun CardListViewModel.loadCategoryPage(categoryId: Int, refresh: Boolean) {
    val busy = when (categoryId) {
        1 -> isCategoryLoading
        2 -> isSummaryLoading
        else -> isTagListLoading
    }
    val hasMore = when (categoryId) {
        1 -> hasMoreInbox
        2 -> hasMoreToday
        else -> hasMoreTags
    }
    if (busy || (!refresh && !hasMore)) {
        if (refresh) onRefreshFinished(false)
        return
    }
    val list: MutableStateFlow<List<Card>>
    val loading: MutableStateFlow<Boolean>
    val refreshing: MutableStateFlow<Boolean>
    when (categoryId) {
        1 -> { list = _categoryCards; loading = _isInboxLoading; refreshing = _isCategoryRefreshing }
        2 -> { list = _todayCards; loading = _isTodayLoading; refreshing = _isTodayRefreshing }
        else -> { list = _tagCards; loading = _isTagLoading; refreshing = _isTagRefreshing }
    }
    setCategoryBusy(categoryId, true)
    if (refresh) {
        setCategoryPage(categoryId, 1, true)
        refreshing.value = true
    } else {
        loading.value = true
    }
    val page = when (categoryId) {
        1 -> inboxPage
        2 -> todayPage
        else -> tagPage
    }
    try {
        val result: Result<CardListRes> = cardRepository.getCardList(page, 10, categoryId = categoryId)
        result.onSuccess { response ->
            val cards = response.data.map { cacheManager.applyPendingTodo(it).toCard() }
            // Page 1 is the list's start: before the first refresh the list holds only the cache seed (pages 1-2 of an
            // earlier run), so a "more" of page 1 replaces it rather than repeating its cards.
            list.value = if (refresh || page == 1) cards else list.value + cards
            setCategoryPage(categoryId, page + 1, response.pagination.isNext)
            if (page <= 2) {
                cacheManager.cacheListByCategory(ArrayList<CardItem>(list.value.map { it.toCardItem() }), categoryId)
            }
            if (refresh) onRefreshFinished(true)
        }.onFailure { e ->
            errorMessage.value = e.message ?: resolveString(R.string.unknown_error)
            SharedState.warn("CardListVM category $categoryId load failed: ${e.message}")
            if (refresh) onRefreshFinished(false)
        }
    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
        throw e
    } catch (e: Exception) {
        errorMessage.value = e.message ?: resolveString(R.string.unknown_error)
        monitorClient.captureException(
            e,
            "card.list",
            mapOf("action" to "load_category", "categoryId" to categoryId.toString())
        )
        if (refresh) onRefreshFinished(false)
    } finally {
        setCategoryBusy(categoryId, false)
        loading.value = false
        refreshing.value = false
    }
}

private fun CardListViewModel.setCategoryBusy(categoryId: Int, busy: Boolean) {
    when (categoryId) {
        1 -> isCategoryLoading = busy
        2 -> isSummaryLoading = busy
        else -> isTagListLoading = busy
    }
}

private fun CardListViewModel.setCategoryPage(categoryId: Int, page: Int, hasMore: Boolean) {
    when (categoryId) {
        1 -> { inboxPage = page; hasMoreInbox = hasMore }
        2 -> { todayPage = page; hasMoreToday = hasMore }
        else -> { tagPage = page; hasMoreTags = hasMore }
    }
}

/**
 * Optimistic pin toggle: the card is flipped in every list first and restored if the request
 * fails or throws. A card in no list sends no request.
 */
internal suspend fun CardListViewModel.togglePinned(card: Card) {
    val targetPinned = !card.isPinned
    val previousCard = updateCardInLists(card.id) { existing -> existing.copy(isPinned = targetPinned) }
    if (previousCard == null) {
        SharedState.warn("CardListVM onIsPinnedRequest: card not found ${card.id}")
        return
    }
    try {
        cardRepository.updateCardReq(card.id, UpdateCardReq(isPinned = targetPinned))
            .onSuccess {
                SharedState.debug("CardListVM isPinned updated: ${card.id} -> $targetPinned")
            }.onFailure { e ->
                replaceCard(card.id, previousCard)
                errorMessage.value = e.message ?: resolveString(R.string.card_list_update_pin_failed)
            }
    } catch (e: Exception) {
        replaceCard(card.id, previousCard)
        errorMessage.value = e.message ?: resolveString(R.string.card_list_update_pin_failed)
    }
}

/**
 * Gives the card the colored tag tagId in place of its other colored tags (the card already
 * holding tagId loses it), sending one operation for every known tag. On success the card is
 * fetched again and put at the front of each tag list it now belongs to and taken out of the
 * others; if that fetch fails every list is reloaded.
 */
internal suspend fun CardListViewModel.updateCardColor(card: Card, tagId: Int) {
    val cardTags = (card.tagList as List<TagInfo>?).orEmpty()
    val coloredTagIds = _tags.value.filter { it.color.isNotEmpty() }.map(Tag::id).toSet()
    val updatedTagIds = buildSet {
        addAll(cardTags.mapNotNull(TagInfo::id).filterNot(coloredTagIds::contains))
        if (cardTags.none { it.id == tagId }) add(tagId)
    }
    val operations = _tags.value.map { tag -> TagUpdateReq(tag.id, tag.id !in updatedTagIds) }
    cardRepository.updateCardReq(card.id, UpdateCardReq(tagList = operations))
        .onSuccess {
            cardRepository.getCardDetail(card.id).onSuccess { detail ->
                val updatedCard = detail.toCard()
                val memberOf = (updatedCard.tagList as List<TagInfo>?).orEmpty().mapNotNull(TagInfo::id)
                val groups = LinkedHashMap(_cardsByTag.value)
                for ((groupTagId, groupCards) in groups.entries.toList()) {
                    if (groupTagId !in memberOf && groupCards.any { it.id == card.id }) {
                        groups[groupTagId] = groupCards.filterNot { it.id == card.id }
                    }
                }
                for (id in memberOf) {
                    val groupCards = groups[id].orEmpty()
                    if (groupCards.none { it.id == card.id }) {
                        groups[id] = listOf(updatedCard) + groupCards
                    }
                }
                _cardsByTag.value = groups
                replaceCardEverywhere(updatedCard)
            }.onFailure {
                refreshAllCategories()
            }
        }.onFailure { e ->
            SharedState.warn("CardListVM update color failed: ${e.message}")
            monitorClient.captureException(e, "card.list", mapOf("action" to "update_color"))
        }
}

/**
 * Optimistic update: the card replaces its copies first and the original comes back if the
 * request fails or throws. A card in no list sends no request.
 */
internal suspend fun CardListViewModel.updateCardSafely(card: Card) {
    val cardId = card.id
    val originalCard = updateCardInLists(cardId) { card }
    if (originalCard == null) {
        SharedState.warn("CardListVM updateCard: card not found $cardId")
        return
    }
    try {
        val result = cardRepository.updateCardReq(cardId, buildUpdateCardReq(card))
        if (result.isSuccess) {
            SharedState.debug("CardListVM updateCard success: $cardId")
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            replaceCard(cardId, originalCard)
            errorMessage.value = error.message ?: resolveString(R.string.card_list_update_failed)
        }
    } catch (e: Exception) {
        replaceCard(cardId, originalCard)
        errorMessage.value = e.message ?: resolveString(R.string.card_list_update_failed)
    }
}
