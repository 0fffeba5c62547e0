/*
 * Loads one page of cards for a tag into the view model's per-tag state. A refresh restarts at
 * page 1, and a load-more continues from the page stored in pendingTodoMap. Fetched items pass
 * through cacheManager.applyPendingTodo before conversion, then replace or extend the tag's list
 * in _cardsByTag, and pendingCardMap records whether another page exists. A loading flag is set
 * before the request and cleared in finally, in _tagRefreshState for refreshes and in
 * _categoryRefreshState for load-more. LoadTagCards wraps the call as a suspend function of a
 * CoroutineScope.
 */
package app.cards2

import ai.eltano.server.model.handleError
import app.cardlist.CardListViewModel
import app.logging.Logger.Companion.DEFAULT_KEY
import cardmapper.toCardItem
import cardmapper.toCard

/**
 * 加载标签页数据
 * 
 * @param tagId 标签ID
 * @param isRefresh 是否刷新操作（刷新=true，加载更多=false）
 */
private suspend fun CardListViewModel.loadTagCards(
    tagId: Int,
    isRefresh: Boolean
) {
    try {
        if (isRefresh) {
            // A copied map is assigned rather than edited in place, so the state holder receives a
            // new value.
            _tagRefreshState.value = _tagRefreshState.value.toMutableMap().apply { this[tagId] = true }
            // A refresh resets the tag to page 1 and assumes more pages exist until the response
            // says otherwise.
            pendingTodoMap[tagId] = 1
            pendingCardMap[tagId] = true
        } else {
            _categoryRefreshState.value = _categoryRefreshState.value.toMutableMap().apply { this[tagId] = true }
        }

        // getOrPut supplies page 1 for a tag with no stored page.
        val currentPage = pendingTodoMap.getOrPut(tagId) { 1 }
        cardRepository.getCardList(currentPage, 10,
            selectedTagId = tagId, status = 0).onSuccess { response ->
            val newCards = response.data.map { cacheManager.applyPendingTodo(it).toCard() }
            val tagCards = _cardsByTag.value.toMutableMap()
            // On refresh the fetched page replaces the tag's list; on load-more it is appended,
            // and a tag with no list yet starts empty.
            val existing = if (isRefresh) emptyList() else tagCards[tagId] ?: emptyList()
            // New cards go after the existing ones: existing [A, B] plus fetched [C] gives [A, B,
            // C].
            tagCards[tagId] = existing + newCards
            _cardsByTag.value = tagCards
            pendingCardMap[tagId] = response.pagination.isNext
            // 前两页写入缓存
            if (currentPage <= 2) {
                val cached = _cardsByTag.value[tagId] ?: emptyList()
                cacheManager.cacheListByTag(ArrayList(cached.map { it.toCardItem() }), tagId)
            }
        }.onFailure { e ->
            errorMessage.value = handleError(e)
            DEFAULT_KEY.warn("CardListVM 标签页加载失败(tagId=$tagId): ${e.message}")
        }
    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
        throw e
    } catch (e: Exception) {
        // Thrown exceptions take this path, separate from a failed result, and are also sent to
        // monitorClient tagged with the tag id.
        errorMessage.value = e.message
        DEFAULT_KEY.error(e, "CardListVM 标签页加载异常(tagId=$tagId)")
        monitorClient.captureException(
            e,
            "card.list",
            mapOf("action" to "load_tag", "tagId" to tagId.toString())
        )
    } finally {
        // This clears the same map that was set at the start, chosen again by isRefresh, after
        // success, failure, exception or cancellation.
        if (isRefresh) {
            _tagRefreshState.value = _tagRefreshState.value.toMutableMap().apply { this[tagId] = false }
        } else {
            _categoryRefreshState.value = _categoryRefreshState.value.toMutableMap().apply { this[tagId] = false }
        }
    }
}

/**
 * The launch block of [CardListViewModel.loadMoreTagCards] (the continuation slot of the original
 * lambda class is always null and unused): loads the cards of tag [tagId], a refresh or the next
 * page.
 */
class LoadTagCards(
    private val tagId: Int,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<*>?,
    private val viewModel: CardListViewModel,
    private val isRefresh: Boolean,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope argument is not used, and the load runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        viewModel.loadTagCards(tagId, isRefresh)
    }
}
