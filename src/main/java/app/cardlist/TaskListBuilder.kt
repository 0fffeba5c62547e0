/*
 * Fills a LazyColumn with one CardTagsContent row per item, then appends a single generic loading
 * item when showLoading is set and the list is non-empty. Keys and content types come from
 * LazyItemKey, imported as ClickHandlerLambda, built over the same items list with CardLambda
 * instances as their second argument.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import androidx.compose.foundation.lazy.LazyListScope
import app.cardlist.LazyItemKey as ClickHandlerLambda

/**
 * 任务列表构建器
 * 构建卡片列表及加载指示器的 LazyColumn 内容。
 */
class TaskListBuilder(
    private val items: List<Any>,
    private val showLoading: Boolean,
    private val headerTitle: String,
    private val onItemClick: (Any) -> Unit,
    private val onItemLongClick: (Any) -> Unit,
    private val onPageChange: (Any, Any) -> Unit,
    private val onSelect: (Any) -> Unit,
    private val cardModifier: androidx.compose.runtime.State<Any?>,
    private val onDismiss: (Any) -> Unit,
    private val onLoadMore: (Any, Any) -> Unit,
    private val headerContent: (Any, Any, Any) -> Unit,
    private val onRetry: (Any) -> Unit,
    private val onEmpty: (Any) -> Unit,
    private val listState: androidx.compose.animation.SharedTransitionScope,
    private val sheetState: androidx.compose.animation.AnimatedVisibilityScope,
    private val loadingModifier: androidx.compose.runtime.State<Any?>,
    private val footerModifier: androidx.compose.runtime.State<Any?>,
    private val dividerModifier: androidx.compose.runtime.State<Any?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Rows are emitted unconditionally. An empty items list gives count 0 and adds nothing,
        // but any item count contributes exactly one row per element.
        scope.items(
            count = items.size,
            key = ClickHandlerLambda(19, CardLambda(1), items),
            contentType = ClickHandlerLambda(20, CardLambda(2), items),
            itemContent = CardTagsContent(
                items, headerTitle, onItemClick, onItemLongClick, onPageChange, onSelect,
                cardModifier, onDismiss, onLoadMore, headerContent, onRetry, onEmpty,
                listState, sheetState, loadingModifier, footerModifier, dividerModifier
            )
        )

        if (showLoading && items.isNotEmpty()) {

            // The fixed key loading_indicator_generic must stay unique among row keys. With an
            // empty list no indicator appears even while loading, so an empty screen shows no
            // spinner.
            scope.item(key = "loading_indicator_generic", content = CardDetailComposables.genericLoadingContent)

        }
    }
}
