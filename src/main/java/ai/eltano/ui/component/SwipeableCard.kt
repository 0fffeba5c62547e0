package ai.eltano.ui.component

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/**
 * The frame of one card row in the task lists (ZenvoVioItems.SwipeItem): the card's background, a
 * tap ([onClick]) and a long press ([onLongClick]) on the whole card, and the card itself.
 * The row's swipe (its underlay slot, called with the drag offset, and [onAction] for a swipe
 * action) has no body in the tree: the task rows swipe through TaskListKt's ZenvoVioActions frame,
 * so this one takes no drag and never calls them.
 */
@OptIn(ExperimentalFoundationApi::class)
@Suppress("UNUSED_PARAMETER")
@Composable
fun SwipeableCard(
    modifier: Modifier,
    backgroundColor: Color,
    onClick: () -> Unit,
    underlay: (Offset, @Composable () -> Unit) -> Unit,
    onAction: ((Any?) -> Unit)?,
    onLongClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = modifier
            .background(backgroundColor)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
    ) {
        content()
    }
}
