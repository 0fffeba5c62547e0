/*
 * Builds a swipe-to-reveal task row in Compose. ZenvoVioActions turns up to three labels and the
 * optional Edit and Delete actions into ZenvoVioAction entries. It passes them to swipeActionRows
 * as end-side actions. swipeActionRows keeps one AnchoredDraggableState whose anchors come from
 * the number of actions, and it shifts the content by the drag offset. It also sizes each
 * ActionButton from that same offset, so the buttons grow one after another as the row is dragged.
 * Settled state changes go back to the caller through onSwipeStateChange, and tapping a button,
 * tapping the content or disabling the row animates it back to CENTER.
 */
@file:JvmName("TaskListKt")

package app.zenvovio

import ai.eltano.ui.task.ZenvoVioState

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

/**
 * Swipe actions for a task: up to 3 labels, Edit and Delete.
 * @param highlightedLabelIndex index into the shown labels of the one to highlight, or null
 */
@Composable
@JvmName("taskActions")
fun ZenvoVioActions(
    // Delete action
    showDelete: Boolean = true,
    onDelete: () -> Unit,

    // Edit action
    showEdit: Boolean = true,
    onEdit: () -> Unit,

    // Label actions
    onLabelClick: (String) -> Unit = {},
    availableLabels: List<String> = emptyList(),
    highlightedLabelIndex: Int? = null,

    enabled: Boolean,

    // Swipe state management
    onSwipeStateChange: (ZenvoVioState) -> Unit,

    modifier: Modifier,
    isEditActive: Boolean = false,
    content: @Composable () -> Unit
) {
    // Label pill colors, one per shown label
    val microColors = listOf(
        Color(0xFFF1F0F5),
        Color(0xFFEBEAEF),
        Color(0xFFE6E5EA)
    )

    // Labels (at most 3)
    val labelActions: List<ZenvoVioAction> = if (availableLabels.isNotEmpty()) {
        // Labels past the third are dropped. idx is the position among the shown labels, which
        // keeps the microColors lookup inside its three entries.
        availableLabels.take(3).mapIndexed { idx, label ->
            ZenvoVioAction(
                icon = {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        val isHighlighted = idx == highlightedLabelIndex
                        // A highlighted label takes the color at its own position and every other
                        // pill is white, so a highlightedLabelIndex of null, or 3 and above,
                        // highlights nothing.
                        val pillColor = if (isHighlighted) microColors[idx] else Color.White
                        Text(
                            text = label,
                            modifier = Modifier
                                .background(pillColor, RoundedCornerShape(6.dp))
                                .padding(horizontal = 6.dp, vertical = 2.dp)
                        )
                    }
                },
                backgroundColor = Color(0xFFEDEDF1), // uniform background for label pills
                onClick = { onLabelClick(label) }
            )
        }
    } else {
        emptyList()
    }

    // Labels + Edit + Delete, revealed on the end side
    val leftActions = mutableListOf<ZenvoVioAction>().apply {
        // Order matters here because on the end side index 0 grows first. Labels are revealed
        // before Edit and Delete, and once fully open the buttons sit left to right as labels,
        // Edit, Delete.
        addAll(labelActions)
        if (showEdit) {
            add(
                ZenvoVioAction(
                    icon = {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            // isEditActive only swaps the filled and outlined icons; it does not
                            // change what onEdit does.
                            Icon(
                                imageVector = if (isEditActive) Icons.Filled.Edit else Icons.Outlined.Edit,
                                contentDescription = "Edit",
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    },
                    backgroundColor = Color(0xFFFFAC6E),
                    onClick = onEdit
                )
            )
        }
        if (showDelete) {
            add(
                ZenvoVioAction(
                    icon = {
                        Icon(
                            imageVector = Icons.Outlined.Delete,
                            contentDescription = "Delete",
                            modifier = Modifier.size(16.dp)
                        )
                    },
                    backgroundColor = Color(0xFFFF7169),
                    onClick = onDelete
                )
            )
        }
    }

    // With no start actions only the CENTER and LEFT anchors exist, so the content can only be
    // dragged toward the start side, up to the total end width.
    swipeActionRows(
        modifier = modifier,
        startActions = emptyList(),
        endActions = leftActions,
        enabled = enabled,
        onSwipeStateChange = onSwipeStateChange,
        content = { content() }
    )

}

/**
 * Single action button whose width follows the swipe; the icon shows once the button is fully revealed
 */
@Composable
fun ActionButton(
    action: ZenvoVioAction,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    width: Dp,
    shape: Shape = RectangleShape
) {
    // background comes before clip and clickable comes after it, so the touch area and ripple
    // follow the shape. animateContentSize eases width changes over 150 ms.
    Box(
        modifier = modifier
            .animateContentSize(animationSpec = tween(150))
            .width(width)
            .background(action.backgroundColor, shape)
            .clip(shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        val contentAlpha = if (width < 24.dp) 0f else 1f
        // The icon is drawn only at the full 48.dp width that swipeActionRows clamps to, so a
        // partly revealed button shows only its background color.
        if (width >= 48.dp) {
            Box(modifier = Modifier.alpha(contentAlpha)) {
                action.icon()
            }
        }
    }
}

/**
 * Lays the start and end action rows behind the content and lets the content slide over them.
 * draggableState works in pixels, and each button width converts that offset to Dp through the
 * current density.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun swipeActionRows(
    modifier: Modifier,
    startActions: List<ZenvoVioAction>,
    endActions: List<ZenvoVioAction>,
    enabled: Boolean,
    onSwipeStateChange: (ZenvoVioState) -> Unit,
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current

    val coroutineScope = rememberCoroutineScope()

    val itemSpacing = 8.dp // Spacing between action items
    // Also the ceiling that every button width is clamped to, and the same width at which
    // ActionButton starts drawing its icon.
    val anchorRadius = 48.dp // Width of a fully revealed action button

    // Total width of a fully open side. Five end actions give 48*5 + 8*4 = 272.dp, one action
    // gives 48.dp and none gives 0.dp, since the spacing count is clamped at zero.
    val leftTotalWidth = anchorRadius * startActions.size + itemSpacing * (startActions.size - 1).coerceAtLeast(
        0
    )
    val rightTotalWidth = anchorRadius * endActions.size + itemSpacing * (endActions.size - 1).coerceAtLeast(
        0
    )

    // Remembered without keys, so the drag position survives recomposition. A release settles on
    // the next anchor only after 90% of the distance between anchors (about 245.dp of 272.dp) or
    // after a fling faster than 100 px per second.
    val draggableState = remember {
        AnchoredDraggableState(
            initialValue = ZenvoVioState.CENTER,
            positionalThreshold = { it * 0.9f },
            velocityThreshold = { 100f },
            snapAnimationSpec = tween(300),
            decayAnimationSpec = exponentialDecay(),
            confirmValueChange = { true }
        )
    }

    // Mirrors whether the settled state is away from CENTER; only the enabled effect reads it.
    val isVisible = remember { mutableStateOf(false) }
    // Close the actions when the row gets disabled
    LaunchedEffect(enabled) {
        if (!enabled && isVisible.value) {
            // Launched in the composition scope rather than the effect's own scope, so the close
            // animation is not cancelled when enabled changes again and the effect restarts.
            coroutineScope.launch {
                draggableState.animateTo(ZenvoVioState.CENTER)
            }
        }
    }

    // The collector below starts once per state object, so it reads the latest callback through
    // this wrapper instead of the one captured at first composition.
    val currentOnSwipeStateChange by rememberUpdatedState(onSwipeStateChange)

    // Notify parent of swipe state changes
    LaunchedEffect(draggableState) {
        // snapshotFlow emits the initial CENTER and then each change of the settled value, not
        // every pixel of drag, so the parent is told about CENTER once at start.
        snapshotFlow { draggableState.currentValue }
            .collect { state ->
                isVisible.value = state != ZenvoVioState.CENTER
                currentOnSwipeStateChange(state)
            }
    }

    // Update the anchors when the action widths change
    LaunchedEffect(leftTotalWidth, rightTotalWidth) {
        // Rebuilds the anchors whenever the action counts change the totals. Until anchors exist,
        // the offset reads NaN.
        draggableState.updateAnchors(
            DraggableAnchors {
                ZenvoVioState.CENTER at 0f
                if (startActions.isNotEmpty()) {
                    ZenvoVioState.RIGHT at with(density) { leftTotalWidth.toPx() }
                }
                if (endActions.isNotEmpty()) {
                    // Negative because revealing end actions moves the content toward the start
                    // side.
                    ZenvoVioState.LEFT at -with(density) { rightTotalWidth.toPx() }
                }
            }
        )
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
    ) {
        if (startActions.isNotEmpty()) {
            Box(
                modifier = Modifier.matchParentSize(),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(leftTotalWidth)
                        .background(
                            Color.White,
                            RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp)
                        )
                        .padding(start = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The offset is clamped at zero, so a drag toward the end actions leaves every
                    // start button at zero width.
                    startActions.forEachIndexed { index, action ->
                        val offset = draggableState.offset.coerceAtLeast(0f)
                        // Start buttons fill from the last one backward. With two actions and a
                        // 60.dp drag, index 1 gets 60 clamped to 48 and index 0 gets 60 - 48 =
                        // 12.dp.
                        val buttonWidth = (with(density) { offset.toDp() } -
                            anchorRadius * (startActions.size - 1 - index)).coerceIn(0.dp, anchorRadius)
                        ActionButton(
                            action = action,
                            onClick = {
                                coroutineScope.launch {
                                    // The close animation runs in the background, and
                                    // action.onClick runs at once without waiting for it.
                                    draggableState.animateTo(ZenvoVioState.CENTER)
                                }
                                action.onClick()
                            },
                            width = buttonWidth
                        )
                    }
                }
            }
        }
        if (endActions.isNotEmpty()) {
            Box(
                modifier = Modifier.matchParentSize(),
                contentAlignment = Alignment.CenterEnd
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(rightTotalWidth)
                        .background(Color.Transparent, RoundedCornerShape(16.dp)),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The offset is clamped at zero from above, so only drags toward the start
                    // side widen these buttons.
                    endActions.forEachIndexed { index, action ->
                        val offset = draggableState.offset.coerceAtMost(0f)
                        // End buttons fill from index 0 onward, and each starts after the previous
                        // button plus one spacing. With a 100.dp drag, index 0 gets 48, index 1
                        // gets 100 - 56 = 44 and index 2 gets 0.
                        val buttonWidth = (with(density) { (-offset).toDp() } -
                            (anchorRadius + itemSpacing) * index).coerceIn(0.dp, anchorRadius)
                        // Only the outer buttons get rounded corners
                        val shape = when {
                            // A single button is rounded on all corners. Otherwise only the first
                            // and last buttons get rounded outer ends; with two buttons, each
                            // takes one of those branches.
                            endActions.size == 1 -> RoundedCornerShape(12.dp)
                            index == 0 -> RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp)
                            index == endActions.lastIndex -> RoundedCornerShape(topEnd = 12.dp, bottomEnd = 12.dp)
                            else -> RectangleShape
                        }
                        ActionButton(
                            action = action,
                            onClick = {
                                coroutineScope.launch {
                                    draggableState.animateTo(ZenvoVioState.CENTER)
                                }
                                action.onClick()
                            },
                            modifier = Modifier.fillMaxHeight(),
                            width = buttonWidth,
                            shape = shape
                        )
                    }
                }
            }
        }
        // The content slides by the rounded drag offset. NaN is replaced by 0 because roundToInt
        // throws on NaN, and the offset is NaN before the anchors are set.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(draggableState.offset.let { if (it.isNaN()) 0f else it }.roundToInt(), 0) }
                .clip(RoundedCornerShape(20.dp))
                .background(MaterialTheme.colorScheme.surface)
                .anchoredDraggable(draggableState, Orientation.Horizontal)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Tapping the content closes open actions
                    if (draggableState.currentValue != ZenvoVioState.CENTER) {
                        // Only an open row reacts to taps here. The null indication and the
                        // dedicated interaction source keep taps on the content from showing a
                        // ripple.
                        coroutineScope.launch {
                            draggableState.animateTo(ZenvoVioState.CENTER)
                        }
                    }
                }
        ) {
            content()
        }
    }
}
