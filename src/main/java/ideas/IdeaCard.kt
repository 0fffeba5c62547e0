package ideas

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.cardlist.CardRowFrame

/**
 * The swipe frame of an idea row (IdeaCardItem), the first commit's ZenvoVioActions with its show
 * flags left at their defaults: [onClick] is the Delete button, [onLongClick] the Edit button
 * (filled while [isPinned]), [onToggle] gets a tapped label (a colour of the user's first tags,
 * [tagColors]; [tagColorIndex] is the card's), [isSelected] keeps the frame open, [onSelect] hears
 * every swipe state. See [CardRowFrame].
 */
@Composable
fun IdeaCard(
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onToggle: (String) -> Unit,
    tagColors: List<String?>,
    tagColorIndex: Int,
    isSelected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier,
    isPinned: Boolean,
    content: @Composable () -> Unit,
) {
    CardRowFrame(onClick, onLongClick, onToggle, tagColors, tagColorIndex, isSelected, onSelect, modifier, isPinned, content)
}
