package ai.eltano.ui.component

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlin.math.abs

/**
 * A scrolling wheel of [items] with [visibleItemsCount] rows in the height that [modifier] gives
 * it; the row in the middle is the selection. It starts on [startIndex], snaps to a row when a
 * fling ends and then reports the middle row through [onItemSelected] (its index in [items] and
 * the item). With [isInfinite] the items repeat endlessly in both directions.
 */
@Composable
fun <T> WheelPicker(
    items: List<T>,
    startIndex: Int = 0,
    visibleItemsCount: Int = 5,
    modifier: Modifier = Modifier,
    isInfinite: Boolean = false,
    onItemSelected: (index: Int, item: T) -> Unit = { _, _ -> },
    content: @Composable (item: T) -> Unit,
) {
    if (items.isEmpty()) {
        Box(modifier)
        return
    }
    val count = items.size
    val start = startIndex.coerceIn(0, count - 1)
    // An endless wheel starts near the middle of a very long list, on a row that shows items[start].
    val firstIndex = if (isInfinite) {
        val middle = Int.MAX_VALUE / 2
        middle - middle % count + start
    } else {
        start
    }
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = firstIndex)
    val onSelected by rememberUpdatedState(onItemSelected)
    val lastReported = remember { intArrayOf(start) }

    BoxWithConstraints(modifier) {
        val rows = visibleItemsCount.coerceAtLeast(1)
        val itemHeight = maxHeight / rows
        // Blank space of half the rows above and below lets the first and last items reach the middle.
        val padding = itemHeight * (rows / 2)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(vertical = padding),
            flingBehavior = rememberSnapFlingBehavior(listState),
        ) {
            items(if (isInfinite) Int.MAX_VALUE else count) { index ->
                Box(
                    modifier = Modifier.fillMaxWidth().height(itemHeight),
                    contentAlignment = Alignment.Center,
                ) {
                    content(items[index % count])
                }
            }
        }
    }

    LaunchedEffect(listState.isScrollInProgress) {
        if (!listState.isScrollInProgress) {
            val centered = centeredIndex(listState) ?: return@LaunchedEffect
            val index = centered % count
            if (index != lastReported[0]) {
                lastReported[0] = index
                onSelected(index, items[index])
            }
        }
    }
}

/** The index of the list item whose middle is nearest the middle of the viewport. */
private fun centeredIndex(state: LazyListState): Int? {
    val info = state.layoutInfo
    val center = (info.viewportStartOffset + info.viewportEndOffset) / 2
    return info.visibleItemsInfo.minByOrNull { abs(it.offset + it.size / 2 - center) }?.index
}
