/*
 * Fills a LazyColumn with up to four sections in this order: pinned cards framed by a header item
 * and a divider item, the main items, the footer cards, and a loading indicator. Each section is
 * emitted only when its list is non-empty, and the loading item also needs showLoading. Pinned and
 * footer cards share CardListItemContent and differ in its last argument, 0 or 1. Main items go
 * through QueueItemContent with the theme state, resources and styles. Every list section takes
 * its key and content type from LazyItemKey, imported here as ClickHandlerLambda, built over the
 * same list that feeds its rows.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import androidx.compose.foundation.lazy.LazyListScope
import app.cardlist.LazyItemKey as ClickHandlerLambda
import app.navigation.routes.NavActionsBuilder

/**
 * CardList 列表构建器
 * 负责构建置顶、主列表、底部和加载指示器的 LazyColumn 内容。
 */
class SpeechListBuilder(
    private val pinnedItems: List<app.card.Card>,
    private val items: List<Any>,
    private val footerItems: List<app.card.Card>,
    private val showLoading: Boolean,
    private val loadingItems: List<Any>,
    private val headerTitle: String,
    private val onItemClick: (Any) -> Unit,
    private val onItemLongClick: (Any) -> Unit,
    private val onPageChange: (app.card.Card, Any?) -> Unit,
    private val onLoadMore: (String?) -> Unit,
    private val cardModifier: androidx.compose.runtime.State<Any?>,
    private val pinnedModifier: androidx.compose.runtime.State<Any?>,
    private val dividerModifier: androidx.compose.runtime.State<Any?>,
    private val footerModifier: androidx.compose.runtime.State<Any?>,
    private val loadingModifier: androidx.compose.runtime.State<Any?>,
    private val onSelect: (app.card.Card?) -> Unit,
    private val onDismiss: (Any) -> Unit,
    private val onRetry: (app.card.Card?) -> Unit,
    private val listState: androidx.compose.animation.SharedTransitionScope,
    private val sheetState: androidx.compose.animation.AnimatedVisibilityScope,
    private val themeState: androidx.compose.runtime.MutableState<Any?>,
    private val resources: QueueItemResources,
    private val styles: QueueItemStyles,
    private val onEmpty: () -> Unit
) : (LazyListScope) -> Unit {
    /**
     * MagicNumber is suppressed because the LazyItemKey and NavActionsBuilder arguments below are
     * plain integer literals.
     */
    @Suppress("MagicNumber")
    override fun invoke(scope: LazyListScope) {
        if (pinnedItems.isNotEmpty()) {
            // The header, divider and loading items use fixed string keys. Lazy lists reject
            // duplicate keys, so these strings must not collide with any key produced for a card
            // row.
            scope.item(
                key = "pinned_header_listener",
                content = CardDetailComposables.pinnedHeaderContent,
            )

            // Key and contentType get separate LazyItemKey instances with distinct integer
            // arguments, and both read pinnedItems, so row index i maps to the same card in all
            // three lambdas.
            scope.items(
                count = pinnedItems.size,
                key = ClickHandlerLambda(13, NavActionsBuilder(25), pinnedItems),
                contentType = ClickHandlerLambda(14, NavActionsBuilder(26), pinnedItems),
                itemContent = CardListItemContent(
                    pinnedItems, headerTitle, onItemClick, onItemLongClick, onPageChange, onLoadMore,
                    cardModifier, pinnedModifier, dividerModifier, footerModifier, loadingModifier,
                    onSelect, onDismiss, onRetry, listState, sheetState, 0
                ) as ListRowContent
            )

            scope.item(
                key = "pinned_divider_listener",
                content = CardDetailComposables.pinnedDividerContent,
            )
        }

        // QueueItemContent receives onLoadMore, onEmpty and the shared theme state, but none of
        // the click, select, dismiss or retry callbacks that card rows get.
        if (items.isNotEmpty()) {
            scope.items(
                count = items.size,
                key = ClickHandlerLambda(15, NavActionsBuilder(27), items),
                contentType = ClickHandlerLambda(16, NavActionsBuilder(28), items),
                itemContent = QueueItemContent(
                    items, headerTitle, onLoadMore, themeState, resources,
                    styles, onEmpty, footerModifier, pinnedModifier
                )
            )
        }

        // Footer rows reuse the pinned row content with flag 1, and their contentType is built on
        // CardLambda(0) instead of a NavActionsBuilder.
        if (footerItems.isNotEmpty()) {
            scope.items(
                count = footerItems.size,
                key = ClickHandlerLambda(17, NavActionsBuilder(29), footerItems),
                contentType = ClickHandlerLambda(18, CardLambda(0), footerItems),
                itemContent = CardListItemContent(
                    footerItems, headerTitle, onItemClick, onItemLongClick, onPageChange, onLoadMore,
                    cardModifier, pinnedModifier, dividerModifier, footerModifier, loadingModifier,
                    onSelect, onDismiss, onRetry, listState, sheetState, 1
                ) as ListRowContent
            )
        }

        // The indicator is one item no matter how many loadingItems exist. If loadingItems is
        // empty it is left out even while showLoading is true.
        if (showLoading && loadingItems.isNotEmpty()) {
            scope.item(
                key = "loading_indicator_listener",
                content = CardDetailComposables.loadingIndicatorContent,
            )
        }
    }
}
