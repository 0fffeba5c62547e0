package app.zenvovio

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.cardlist.CardRowFrame

/**
 * The swipeable frame of a task row (TaskCardComposable): tap, long press, the tag color bar
 * ([tags] at [correctIndex]), the selection border; a swipe pins or unpins the task ([onDismissed]
 * gets the new pinned value) and selects the row ([onTagRemove]). See [CardRowFrame].
 */
@Composable
fun TaskActions(
    onClick: () -> Unit,
    onCardLongClick: () -> Unit,
    onDismissed: (Boolean) -> Unit,
    tags: List<String?>,
    correctIndex: Int,
    isSelected: Boolean,
    onTagRemove: () -> Unit,
    modifier: Modifier,
    isSticky: Boolean,
    content: @Composable () -> Unit,
) {
    CardRowFrame(onClick, onCardLongClick, onDismissed, tags, correctIndex, isSelected, onTagRemove, modifier, isSticky, content)
}
