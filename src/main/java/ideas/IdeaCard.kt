package ideas

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.cardlist.CardRowFrame

/**
 * The swipeable frame of an idea row (IdeaCardItem): tap, long press, the tag color bar
 * ([tagColors] at [tagColorIndex]), the selection border; a swipe pins or unpins the idea
 * ([onToggle] gets the new pinned value) and selects the row ([onSelect]). See [CardRowFrame].
 */
@Composable
fun IdeaCard(
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onToggle: (Boolean) -> Unit,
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
