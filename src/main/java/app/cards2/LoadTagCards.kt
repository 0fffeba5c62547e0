package app.cards2

import ai.eltano.server.model.handleError
import app.cardlist.CardListViewModel
import app.log.DEFAULT_KEY
import app.mapper.toCacheItem
import app.mapper.toCard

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
        // A refresh restarts the tag at page 1 and re-enables loading more before the request.
        if (isRefresh) {
            _tagRefreshState.value = _tagRefreshState.value.toMutableMap().apply { this[tagId] = true }
            tagCurrentPage[tagId] = 1
            loadMoreFlags[tagId] = true
        } else {
            _isTagLoading.value = _isTagLoading.value.toMutableMap().apply { this[tagId] = true }
        }

        // This function never advances the page number. A tag seen for the first time starts at
        // page 1.
        val currentPage = tagCurrentPage.getOrPut(tagId) { 1 }
        cardRepository.getCardList(currentPage, 10,
            selectedTagId = tagId, status = 0).onSuccess { response ->
            val newCards = response.list.map { cacheManager.fromCardItem(it).toCard() }
            val tagCards = _categoryCardsState.value.toMutableMap()
            val existing = if (isRefresh) emptyList() else tagCards[tagId] ?: emptyList()
            // New cards go before the existing ones: existing [A, B] plus fetched [C] gives [C, A,
            // B].
            tagCards[tagId] = newCards + existing
            _categoryCardsState.value = tagCards
            loadMoreFlags[tagId] = response.pagination.isNext
            // 前两页写入缓存
            if (currentPage <= 2) {
                val cached = _categoryCardsState.value[tagId] ?: emptyList()
                cacheManager.saveTagCards(cached.map { it.toCacheItem() }, tagId)
            }
        }.onFailure { e ->
            cardJob.value = handleError(e)
            DEFAULT_KEY.warn("CardListVM 标签页加载失败(tagId=$tagId): ${e.message}")
        }
    } catch (e: Exception) {
        cardJob.value = e.message
        DEFAULT_KEY.error(e, "CardListVM 标签页加载异常(tagId=$tagId)")
        monitorClient.captureException(
            e,
            "card.list",
            mapOf("action" to "load_tag", "tagId" to tagId.toString())
        )
    } finally {
        // Clears whichever flag was set above, after success, failure or exception.
        if (isRefresh) {
            _tagRefreshState.value = _tagRefreshState.value.toMutableMap().apply { this[tagId] = false }
        } else {
            _isTagLoading.value = _isTagLoading.value.toMutableMap().apply { this[tagId] = false }
        }
    }
}
