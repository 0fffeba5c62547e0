package app.zenvovio

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.cardlist.CardRowFrame

/**
 * The swipe frame of a task row (TaskCardComposable), the first commit's ZenvoVioActions (JvmName
 * taskActions) with its show flags left at their defaults: [onClick] is the Delete button,
 * [onCardLongClick] the Edit button (filled while [isSticky], the card is pinned), [onDismissed]
 * gets a tapped label (the colour of one of the user's first tags, [tags]; [correctIndex] is the
 * card's), [isSelected] keeps the frame open, [onTagRemove] hears every swipe state. See [CardRowFrame].
 */
@Composable
fun TaskActions(
    onClick: () -> Unit,
    onCardLongClick: () -> Unit,
    onDismissed: (String) -> Unit,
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
