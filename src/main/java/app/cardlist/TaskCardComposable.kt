/*
 * Renders one task card of a lazy list, chosen by index. invoke works out whether the card is
 * selected and which of the first three tag colors it carries. It then passes click, long-click,
 * dismiss and tag-removal callbacks to TaskActions and places TaskCardContent inside it, together
 * with the shared-transition and animated-visibility scopes. It must be called from a lazy item so
 * that animateItem has its LazyItemScope.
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
import ai.eltano.server.model.TagInfo
import app.card.Card
import androidx.compose.animation.AnimatedVisibilityScope as AnimatedScope
import androidx.compose.animation.SharedTransitionScope as AnimationParams
import app.zenvovio.TaskActions

class TaskCardComposable(
    val cards: List<Card>,
    private val selectedCardId: String?,
    private val onCardClick: (Card) -> Unit,
    private val onCardLongClick: (Card) -> Unit,
    private val onCardAction: (Card, String) -> Unit,
    private val onTagRemove: (String) -> Unit,
    private val tagsState: State<List<Tag>>,
    private val onDetail: (Card) -> Unit,
    private val onStatusChange: (Card, Boolean) -> Unit,
    private val content: (Card, Boolean, Boolean) -> Unit,
    private val onTitleTap: (Card) -> Unit,
    private val onMenu: (Card) -> Unit,
    private val config: AnimationParams,
    private val settings: AnimatedScope,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside cards throws IndexOutOfBoundsException.
        val card = cards[index]
        val id = "task_card_${card.id}"
        // selectedCardId must carry the prefix: for card id "42" only "task_card_42" marks it
        // selected.
        val isSelected = selectedCardId == id

        val tags = tagsState.value
        // Colors of the first three tags.
        val availableTags = remember(tags) { tags.map { it.color }.take(3) }
        // Example: with colors [red, blue, green] and card tags of colors yellow then blue, yellow
        // gives -1 and is skipped, so the result is 1; a null tagList or no match gives -1.
        val correctIndex =
            card.tagList?.firstNotNullOfOrNull { tag ->
                availableTags.indexOf((tag as? TagInfo)?.color).takeIf { it != -1 }
            } ?: -1
        val modifier = with(scope) { Modifier.fillMaxWidth().animateItem() }

        TaskActions(
            onClick = {
                onCardClick(card)
            },
            onCardLongClick = {
                onCardLongClick(card)
            },
            onDismissed = { onCardAction(card, it) },
            tags = availableTags,
            correctIndex = correctIndex,
            isSelected = isSelected,
            onTagRemove = { onTagRemove(id) },
            modifier = modifier,
            isSticky = card.isPinned,
        ) {
            TaskCardContent(scope, card, onDetail, onStatusChange, content, onTitleTap, onMenu, config, settings)
        }
    }
}
