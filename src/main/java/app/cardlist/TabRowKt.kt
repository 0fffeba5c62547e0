/*
 * Draws a horizontally scrolling row of tabs that can be reordered by long-press dragging.
 * DraggableTabRow lays each tab out in a LazyRow keyed by tab id, wraps it in a drag handler, and
 * renders it through TabPageItem. TabPageItem picks a pill-with-dot look for dynamic tabs or an
 * icon look otherwise, and overlays PlusButton when asked. Dragging only shifts the tab visually;
 * the drop position is worked out once at drag end from the visible items' layout, then reported
 * through the reorder and drag-end callbacks.
 */
package app.cardlist

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import theme.LocalAppColors

val tabSpacing = 10.dp
/**
 * Used as the LazyRow item spacing, so neighboring tabs touch with no gap.
 */
val zeroPadding = 0.dp
/**
 * Height of an unselected tab; selected tabs use 48.dp instead, so the selected tab is 3.dp
 * shorter.
 */
val tabHeight = 51.dp

/**
 * Small red "+1" badge that grows in once and then fades out, meant to sit over a tab's corner.
 */
@Composable
fun PlusButton(modifier: Modifier) {
    // Drives the badge's size: animated from 0 to 1, so the badge scales up from nothing.
    val infiniteTransition = remember { Animatable(0f) }
    // Feeds the badge's alpha in graphicsLayer; it starts fully opaque and is later animated to 0.
    val scale = remember { Animatable(1f) }
    val context = LocalContext.current

    // Runs once while the badge stays in composition; animateTo suspends, so the grow-in finishes
    // before the fade starts, and the badge then stays laid out but invisible until the caller
    // stops showing it.
    LaunchedEffect(Unit) {
        infiniteTransition.animateTo(1f)
        scale.animateTo(0f)
    }

    val scaled = infiniteTransition.value

    // Offset pushes the badge 5.dp right and 5.dp up so it sits partly outside the tab's top-end
    // corner; scale and alpha come before sizing, so they act on the whole 30 by 20 pill.
    Box(
        modifier = modifier
            .offset(x = 5.dp, y = (-5).dp)
            .scale(scaleX = scaled, scaleY = scaled)
            .graphicsLayer { alpha = scale.value }
            .size(width = 30.dp, height = 20.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(color = Color(0xFFFF565E)),
        contentAlignment = Alignment.Center
    ) {
        Text(text = "+1", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Draws one tab in one of two looks chosen by tab.isDynamic, sizes and colors it by isSelected,
 * and stacks the optional badge over its top-end corner.
 */
@Composable
fun TabPageItem(
    tab: TabPage,
    isSelected: Boolean,
    showPlus: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = LocalAppColors.current
    val unselectedShape = RoundedCornerShape(19.5.dp)
    val selectedShape = RoundedCornerShape(18.dp)

    Box(modifier = modifier) {
        if (tab.isDynamic) {
            // Selected dynamic tabs with a title stretch between 62 and 130.dp to fit it;
            // otherwise the width is fixed at 72.dp selected or 59.dp unselected.
            val widthModifier = if (isSelected && tab.title.isNotEmpty()) {
                Modifier.widthIn(min = 62.dp, max = 130.dp)
            } else {
                if (isSelected) Modifier.width(72.dp) else Modifier.width(59.dp)
            }
            val heightModifier = if (isSelected) Modifier.height(48.dp) else Modifier.height(tabHeight)
            val shape = if (isSelected) selectedShape else unselectedShape
            // Only unselected tabs get the 3.dp border, drawn with the unselected shape.
            val borderModifier = if (!isSelected) {
                Modifier.border(3.dp, colors.tabBorder, unselectedShape)
            } else {
                Modifier
            }

            // Order matters: border and clip come before padding and clickable comes after it, so
            // taps on the 10.dp side and 8.dp top and bottom padding band do not trigger onClick.
            Box(
                modifier = widthModifier
                    .then(heightModifier)
                    .then(borderModifier)
                    .clip(shape)
                    .background(if (isSelected) colors.tabSelectedBackground else colors.tabUnselectedBackground)
                    .padding(horizontal = 10.dp, vertical = 8.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onClick() }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The dot always uses selectedColor, even on unselected dynamic tabs.
                    Box(
                        modifier = Modifier
                            .size(10.dp)
                            .background(tab.selectedColor, CircleShape)
                    )
                    // The title shows only on the selected tab, in a single line that ellipsizes
                    // once the 130.dp width cap is reached.
                    if (isSelected && tab.title.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = tab.title,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        } else {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Same sizes as the dynamic tabs' fixed widths and heights.
                val width = if (isSelected) 72.dp else 59.dp
                val height = if (isSelected) 48.dp else tabHeight
                val shape = if (isSelected) selectedShape else unselectedShape
                val iconSize = 28.dp
                // Centers the icon inside the tab background
                val horizontalPadding = (width - iconSize) / 2
                val verticalPadding = (height - iconSize) / 2
                val borderModifier = if (!isSelected) {
                    Modifier.border(3.dp, colors.tabBorder, unselectedShape)
                } else {
                    Modifier
                }

                // Example: selected 72 by 48 gives 22.dp horizontal and 10.dp vertical padding,
                // unselected 59 by 51 gives 15.5.dp and 11.5.dp; because clickable follows this
                // padding, only the 28.dp icon area reacts to taps.
                Box(
                    modifier = Modifier
                        .size(width = width, height = height)
                        .then(borderModifier)
                        .clip(shape)
                        .background(if (isSelected) colors.tabSelectedBackground else colors.tabUnselectedBackground)
                        .padding(horizontal = horizontalPadding, vertical = verticalPadding)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { onClick() }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Both icon resource and tint switch with selection; the title doubles as the
                    // accessibility description.
                    Icon(
                        painter = painterResource(if (isSelected) tab.selectedIcon else tab.unselectedIcon),
                        contentDescription = tab.title,
                        modifier = Modifier.size(iconSize),
                        tint = if (isSelected) tab.selectedColor else tab.unselectedColor
                    )
                }
            }
        }
        // Declared last in the outer Box, so the badge draws above the tab.
        if (showPlus) {
            PlusButton(Modifier.align(Alignment.TopEnd))
        }
    }
}

/**
 * Shows the tabs in a scrollable row where a long press starts a drag; on release the tab under
 * the dragged tab's center becomes the drop slot, onTabsReordered gets the from and to indices,
 * and onDragEnd gets the resulting list. Taps call onTabClick with the item index unless a drag is
 * in progress.
 */
@Composable
fun DraggableTabRow(
    tabs: List<TabPage>,
    modifier: Modifier,
    selectedIndex: Int,
    selectedTabIds: Set<String>,
    onTabClick: (Int) -> Unit,
    onTabsReordered: (Int, Int) -> Unit,
    onDragEnd: (List<TabPage>) -> Unit
) {
    // Tab being dragged, or null; compared to each item with data class equality to decide which
    // item is lifted and shifted.
    var draggingItem by remember { mutableStateOf<TabPage?>(null) }
    // Accumulated horizontal drag distance in pixels, applied only as a draw-time translation, so
    // the layout positions of the other tabs stay put during the drag.
    var dragOffsetX by remember { mutableStateOf(0f) }
    val lazyListState = rememberLazyListState()
    // The pointerInput blocks restart only when a tab id changes, so their lambdas read the list
    // and the reorder callback through these holders to see the latest values rather than those
    // captured earlier.
    val currentOnTabsReordered by rememberUpdatedState(onTabsReordered)
    val currentTabs by rememberUpdatedState(tabs)
    val context = LocalContext.current

    // Set for the length of a drag so a click fired while dragging is ignored.
    var isDragging by remember { mutableStateOf(false) }

    // Clears the flag whenever a different tabs list arrives, such as after the caller applies a
    // reorder.
    LaunchedEffect(tabs) { isDragging = false }

    // Keeps the selected tab scrolled into view; an index outside tabs is ignored.
    LaunchedEffect(selectedIndex) {
        if (selectedIndex in tabs.indices) {
            lazyListState.animateScrollToItem(selectedIndex)
        }
    }

    // The horizontal padding insets the whole row, and the end content padding adds 16.dp of
    // scrollable space after the last tab.
    LazyRow(
        modifier = modifier.padding(horizontal = 16.dp),
        state = lazyListState,
        contentPadding = PaddingValues(end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(zeroPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keying by id keeps each tab's pointer handler and remembered state with the tab when the
        // order changes; ids must be unique, since LazyRow rejects duplicate keys.
        itemsIndexed(tabs, key = { _, tab -> tab.id }) { index, tab ->
            val isBeingDragged = draggingItem == tab

            // zIndex lifts the dragged tab above its neighbors while translationX moves it with
            // the finger.
            Box(
                modifier = Modifier
                    .zIndex(if (isBeingDragged) 1f else 0f)
                    .graphicsLayer { translationX = if (isBeingDragged) dragOffsetX else 0f }
                    .pointerInput(tab.id) {
                        // A drag starts only after a long press; a cancelled drag resets the state
                        // without reordering or calling onDragEnd.
                        detectDragGesturesAfterLongPress(
                            onDragStart = {
                                draggingItem = tab
                                dragOffsetX = 0f
                                isDragging = true
                            },
                            onDrag = { change, dragAmount ->
                                change.consume()
                                dragOffsetX += dragAmount.x
                            },
                            onDragEnd = {
                                var newTabs = currentTabs
                                val visibleItems = lazyListState.layoutInfo.visibleItemsInfo
                                val from = currentTabs.indexOfFirst { it.id == draggingItem?.id }
                                val draggedInfo = visibleItems.firstOrNull { it.key == draggingItem?.id }
                                if (from >= 0 && draggedInfo != null) {
                                    // The tab under the dragged tab's center becomes the drop target
                                    val center = draggedInfo.offset + draggedInfo.size / 2 + dragOffsetX
                                    // Offsets come from the row's visible layout, in pixels.
                                    // Example: a tab at offset 0 with size 59 has center 29.5;
                                    // dragged by 70 its center is 99.5, which falls in a neighbor
                                    // spanning 59 to 118, so that item's index is the target. A
                                    // center outside every visible item gives null and no move.
                                    val target = visibleItems.firstOrNull {
                                        center >= it.offset && center < it.offset + it.size
                                    }?.index
                                    // Dropping on its own slot reports no reorder; onDragEnd still
                                    // fires with the unchanged list.
                                    if (target != null && target != from) {
                                        currentOnTabsReordered(from, target)
                                        // Mirrors the move locally: with [A, B, C, D], from 0 and
                                        // target 2, removeAt gives [B, C, D] and add puts A back
                                        // at index 2, giving [B, C, A, D].
                                        newTabs = currentTabs.toMutableList().apply { add(target, removeAt(from)) }
                                    }
                                }
                                draggingItem = null
                                dragOffsetX = 0f
                                isDragging = false
                                onDragEnd(newTabs)
                            },
                            onDragCancel = {
                                draggingItem = null
                                dragOffsetX = 0f
                                isDragging = false
                            }
                        )
                    }
            ) {
                // Selection is matched by position, not by id, so after a reorder the tab shown as
                // selected is whichever now sits at selectedIndex.
                TabPageItem(
                    tab = tab,
                    isSelected = index == selectedIndex,
                    showPlus = tab.id in selectedTabIds,
                    onClick = { if (!isDragging) onTabClick(index) }
                )
            }
        }
    }
}
