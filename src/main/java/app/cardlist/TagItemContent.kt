/*
 * Builds the item lambda for a lazy tag row, which Compose calls with each slot index. Each slot
 * reads its TabPage from tags. The drag, press and release state live in shared MutableState
 * holders, and the pointer handler and drag layer read and write them.
 */
package app.cardlist

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex
import app.drag.DragLayerBlock

/**
 * Content of one tag slot in the tag row: pads the selected tag, lifts the dragged tag
 * above its neighbours, installs the pointer handler and draws the tag via [TagTab].
 */
fun tagItemContent(
    tags: List<TabPage>,
    selectedIndex: Int,
    context: Context,
    selector: LazyListState,
    onSelect: Function1<Int, Unit>,
    onOpenTag: MutableState<Int?>,
    onLongPress: MutableState<Int?>,
    onPress: MutableState<Int?>,
    onRelease: MutableState<Int?>,
    expandedTags: Set<Int?>,
    onToggle: Function1<Int?, Unit>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val tag = tags[index]
    // the tag currently being dragged
    val isDragged = tag.tabId == onLongPress.value
    val selectedModifier = if (index == selectedIndex) {
        // Splits the width difference evenly, so the selected slot grows by the full difference
        // and stays centred. For example, a 20 dp difference gives 10 dp on each side.
        Modifier.padding(horizontal = (SelectedTagTabWidth - TagTabWidth) / 2)
    } else {
        Modifier
    }
    val draggedModifier = if (isDragged) {
        // Kept across recompositions only while this tag stays dragged, and it reads the shared
        // onPress state.
        val layerBlock = remember { DragLayerBlock(onPress, 1) }
        // zIndex 1 draws the slot over siblings left at the default 0.
        Modifier.graphicsLayer(layerBlock).zIndex(1f)
    } else {
        Modifier
    }
    val pointerHandler = remember(context, tag, selector, onSelect, onOpenTag) {
        TagPointerHandler(context, tag, onLongPress, selector, onSelect, onPress, onRelease, onOpenTag)
    }
    Box(
        modifier = selectedModifier
            .then(draggedModifier)
            .then(Modifier.pointerInput(Unit, pointerHandler))
    ) {
        val isSelected = index == selectedIndex
        val isExpanded = expandedTags.contains(tag.tabId)
        // isDragged is a key, so a new click handler is created when dragging starts or ends.
        val onClick = remember(isDragged, onToggle, index) { Function0Toggle(index, onToggle, isDragged) }
        TagTab(tag, isSelected, isExpanded, onClick, null)
    }
}
