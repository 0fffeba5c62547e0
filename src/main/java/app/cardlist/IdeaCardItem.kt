/*
 * Renders one idea card inside a lazy list item. It looks the card up by index, works out its tag
 * colour slot and whether it is selected, and passes these with the callbacks into IdeaCard, whose
 * body is IdeaCardBody. One instance is built per section with that section's cards and is invoked
 * for each index. A click calls onEdit, and a long click calls onDelete.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.server.model.response.Tag
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import ai.eltano.server.model.TagInfo
import app.card.Card
import ideas.IdeaCard

/** Idea 列表中单张卡片的 item 内容 */
class IdeaCardItem(
    private val cards: List<Card>,
    private val selectedId: String,
    private val onEdit: (Card) -> Unit,
    private val onDelete: (Card) -> Unit,
    private val onToggle: (Card, String) -> Unit,
    private val onTagClick: (String) -> Unit,
    private val tags: State<List<Tag>>,
    private val onOpen: (Card) -> Unit,
    private val onMove: (Card, Boolean) -> Unit,
    private val onDragStart: (Card) -> Unit,
    private val onDragEnd: (Card) -> Unit,
    private val navigator: SharedTransitionScope,
    private val actions: AnimatedVisibilityScope
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must fall within cards. The lazy list passes 0 to size - 1 of the same list that
        // was given here.
        val card = cards[index]
        // The prefixed key is compared with selectedId and passed to onTagClick, so selection
        // works on this string, not on the bare id.
        val cardKey = "idea_card_${card.id}"
        // 只取前 3 个标签的颜色
        val tagColors = remember(tags.value) {
            // The colours come from the shared tag list, not from the card. remember rebuilds them
            // only when tags.value changes.
            tags.value.map { it.color }.take(3)
        }
        // 卡片第一个命中上述颜色的标签在颜色列表中的位置，没有则为 -1
        val tagColorIndex = card.tagList
            ?.firstOrNull { (it as? TagInfo)?.color in tagColors }
            ?.let { tagColors.indexOf((it as TagInfo).color) }
            ?: -1
        // animateItem is only available inside LazyItemScope, which is why the modifier is built
        // with(scope).
        val modifier = with(scope) { Modifier.fillMaxWidth().animateItem() }
        val isPinned = card.isPinned
        val isSelected = selectedId == cardKey
        // With tag colours red, blue and green, a card whose first matching tag is blue gets
        // tagColorIndex 1. A card with no match gets -1.
        IdeaCard(
            onClick = { onEdit(card) },
            onLongClick = { onDelete(card) },
            onToggle = { checked -> onToggle(card, checked) },
            tagColors = tagColors,
            tagColorIndex = tagColorIndex,
            isSelected = isSelected,
            onSelect = { onTagClick(cardKey) },
            modifier = modifier,
            isPinned = isPinned
        ) {
            IdeaCardBody(card, onOpen, onMove, onDragStart, onDragEnd, navigator, actions)
        }
    }
}
