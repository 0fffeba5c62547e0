/*
 * Emits the idea list into a LazyListScope. A section labelled "pinned" gets a header when it has
 * cards. Every section's cards become keyed items drawn by one IdeaCardItem. The pinned section is
 * followed by a divider whenever more than one section exists. After all sections, a loading
 * indicator is added only while loading is true and pinnedItems is non-empty.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.server.model.response.Tag
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import app.card.Card

/** Ideas 列表的 pinned 分组与其余分组（每张卡片由 IdeaCardItem 渲染） */
class IdeaSectionsContent(
    private val sections: List<Pair<String, List<Card>>>,
    private val loading: Boolean,
    private val pinnedItems: List<Card>,
    private val sortKey: String,
    private val onCardClick: (Card) -> Unit,
    private val onCardLongClick: (Card) -> Unit,
    private val onHeaderAction: (Card, String) -> Unit,
    private val onItemSelect: (String) -> Unit,
    private val tags: State<List<Tag>>,
    private val onItemMove: (Card) -> Unit,
    private val onItemDrop: (Card, Boolean) -> Unit,
    private val onEdit: (Card) -> Unit,
    private val onDelete: (Card) -> Unit,
    private val navigator: SharedTransitionScope,
    private val actions: AnimatedVisibilityScope
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        sections.forEach { (label, items) ->
            if (label == "pinned" && items.isNotEmpty()) {
                // The fixed keys "pinned_header" and "divider" allow at most one section labelled
                // pinned, because LazyColumn rejects a key used twice. For the same reason, a card
                // must not appear in two sections.
                scope.item(
                    key = "pinned_header",
                    content = pinnedHeader
                )
            }
            val keyOf = CardItemKey(5)
            val contentTypeOf = CardItemKey(6)
            // Arguments bind by position to IdeaCardItem's parameters, whose names differ from the
            // ones here. For example, sortKey becomes selectedId, onItemMove becomes onOpen, and
            // onEdit becomes onDragStart. Reordering either list silently rebinds callbacks of the
            // same type.
            val itemBody = IdeaCardItem(
                items,
                sortKey,
                onCardClick,
                onCardLongClick,
                onHeaderAction,
                onItemSelect,
                tags,
                onItemMove,
                onItemDrop,
                onEdit,
                onDelete,
                navigator,
                actions
            )
            // Key, content type and body all index the same items list, so index i refers to the
            // same card in all three.
            scope.items(
                count = items.size,
                key = { index -> keyOf(items[index]) },
                contentType = { index -> contentTypeOf(items[index]) }
            ) { index ->
                itemBody(this, index)
            }
            // The divider depends only on the section count, so it is added even after an empty
            // pinned section that got no header.
            if (label == "pinned" && sections.size > 1) {
                scope.item(
                    key = "divider",
                    content = pinnedDivider
                )
            }
        }
        if (loading && pinnedItems.isNotEmpty()) {
            scope.item(
                key = "loading_indicator_idea",
                content = ideaLoadingIndicator
            )
        }
    }
}
