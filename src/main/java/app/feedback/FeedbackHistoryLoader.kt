/*
 * Loads one page of feedback history from the repository and publishes it through the view model's
 * state flows. A refresh only raises the refreshing flag, then puts the fetched items in front of
 * the current list. A normal load first clears the history state, list and page and raises the
 * loading flag, then replaces the list and publishes Success. Each path lowers the flag it raised
 * on success or failure, and only a normal load publishes an Error.
 */
package app.feedback

import ai.eltano.R
import app.mapper.toHistoryItems

suspend fun FeedbackViewModel.loadHistory(isRefresh: Boolean, targetPage: Int) {
    if (isRefresh) {
        _refreshingState.value = true
    } else {
        _historyState.value = FeedbackState.None
        _pageState.value = 1
        _loadingState.value = true
        _itemsState.value = emptyList<FeedbackHistoryItem>()
    }
    val result = userRepository.getFeedbackList(page = targetPage, pageSize = 20, "")
    result
        .onSuccess { response ->
            if (isRefresh) {
                // 刷新时，将新数据添加到列表顶部
                val currentList = _itemsState.value
                _itemsState.value = response.toHistoryItems() + currentList
                _refreshingState.value = false
            } else {
                _itemsState.value = response.toHistoryItems()
                _historyState.value = FeedbackState.Success(response)
                _loadingState.value = false
            }
            // The page is set only on success, so a failed normal load leaves it at 1 and a failed
            // refresh leaves it unchanged.
            _pageState.value = targetPage
        }
        .onFailure { throwable ->
            if (isRefresh) {
                _refreshingState.value = false
            } else {
                _historyState.value = Error(throwable.message ?: getString(R.string.feedback_get_list_failed))
                _loadingState.value = false
            }
        }
}
