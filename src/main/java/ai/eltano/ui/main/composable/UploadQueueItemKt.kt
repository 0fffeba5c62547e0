/*
 * Draws one upload-queue entry as a card row. The card can be swiped left to reveal a red delete
 * button when the upload failed or is waiting for quota. An AnchoredDraggableState, remembered
 * once and given Closed and Open anchors in a LaunchedEffect, drives the horizontal offset of both
 * the card and the delete button behind it. The card's text and colour follow the queue status in
 * priority order: waiting for quota, failed, recognised text, then processing. Tapping the delete
 * button closes the card and calls onSelect, the add button on a quota-blocked entry calls
 * onDismiss, and tapping an open card closes it.
 */
@file:JvmName("UploadQueueItemKt")
package ai.eltano.ui.main.composable

import ai.eltano.R
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.component.GradientText
import ai.eltano.ui.component.UrlImage
import app.mapping.ProgressResult
import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Swipe reveal distance in dp; the Open anchor sits this far left of Closed.
 */
private const val ProgressSize = 81f

private const val RowHeight = 52f

/**
 * Used both as the delete button's width and as part of its hidden offset.
 */
private const val VerticalSpacing = 56f

private const val ContentHeight = 48f

/**
 * Gap in dp between the open card and the delete button: the card moves 81 left while the button
 * ends 10 inside the row, leaving 81 − 56 − 10 = 15.
 */
private const val TailInset = 15f

/**
 * Used as the corner radius of both the card and the delete button.
 */
private const val IconPadding = 20f

@Composable
fun QueueItemCard(
    queue: IdentifiedItem,
    progressResult: ProgressResult?,
    onSelect: () -> Unit,
    onDismiss: () -> Unit
) {
    ts.c_2.a.j("UploadQueueItem $queue progressResult=$progressResult")

    // Any other IdentifiedItem renders nothing, and the smart cast lets the code below read
    // status, capturedImagePairs and recognitionText.
    if (queue !is CreateCardQueue) return

    val density = LocalDensity.current
    val revealPx = with(density) { ProgressSize.dp.toPx() }

    val coroutineScope = rememberCoroutineScope()

    // The state is built once, so the velocity threshold keeps the density of the first
    // composition. A drag released beyond half of the anchor span, or flung faster than 100dp per
    // second, settles on the other anchor.
    val swipeState = remember {
        AnchoredDraggableState(
            initialValue = SwipeState.Closed,
            positionalThreshold = { distance -> distance * 0.5f },
            velocityThreshold = { with(density) { 100.dp.toPx() } },
            snapAnimationSpec = spring(dampingRatio = 0.8f),
            decayAnimationSpec = exponentialDecay()
        )
    }

    // Anchors are set here, keyed on revealPx, so they are rebuilt if the density changes; until
    // this runs the offset is NaN.
    LaunchedEffect(revealPx) {
        swipeState.updateAnchors(
            DraggableAnchors {
                SwipeState.Closed at 0f
                // Negative so that opening slides the card left; at density 2, Open lies at
                // −162px.
                SwipeState.Open at -revealPx
            }
        )
    }

    val isFailed = queue.status == UploadStatus.FAILED
    val isWaitingQuota = queue.status == UploadStatus.WAITING_QUOTA
    val hasError = isFailed || isWaitingQuota

    val capturedImage = queue.capturedImagePairs.firstOrNull()?.uri

    // Text longer than 50 characters is cut to 50 plus an ellipsis, so 60 characters become 53,
    // while exactly 50 stay unchanged.
    val contentText = when {
        isWaitingQuota -> stringResource(R.string.transcription_card_ai_insufficient_label)
        isFailed -> stringResource(R.string.upload_queue_item_failed)
        queue.recognitionText.isNotEmpty() -> queue.recognitionText.take(50) +
                if (queue.recognitionText.length > 50) "..." else ""
        else -> stringResource(R.string.upload_queue_item_processing)
    }

    val colors = theme.LocalAppColors.current.palette
    val backgroundColor = if (isFailed) Color(colors.M.toULong()) else Color.White

    // The offset stays NaN until the anchors have been set
    val offsetX = swipeState.offset.let { if (it.isNaN()) 0f else it }
    // While closed, the button is pushed 71dp right of the row's end, beyond its 56dp width and so
    // outside the row. When open, offsetX is −81dp and the button ends 10dp inside the row; at
    // density 2 that is 142 − 162 = −20px.
    val deleteOffsetPx = with(density) { (TailInset.dp + VerticalSpacing.dp).toPx() }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(RowHeight.dp)
    ) {
        // Declared before the card, so the card is drawn above it and covers it while closed.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .offset { IntOffset((deleteOffsetPx + offsetX).roundToInt(), 0) }
                .size(VerticalSpacing.dp, ContentHeight.dp)
                .clip(RoundedCornerShape(IconPadding.dp))
                .background(Color(0xFFFF565E))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The close animation is launched and onSelect runs at once without waiting
                    // for it.
                    coroutineScope.launch {
                        swipeState.animateTo(SwipeState.Closed)
                    }
                    onSelect()
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_delete),
                contentDescription = "Delete",
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
        }

        // Modifier order matters here. offset comes first so the clip, background, drag and click
        // area all move together. padding comes last so only the content is inset and the whole
        // card stays tappable.
        Box(
            modifier = Modifier
                .matchParentSize()
                .offset {
                    // Read inside the offset lambda, the drag offset is applied at placement time,
                    // and NaN before the anchors exist maps to 0.
                    val current = swipeState.offset
                    IntOffset(if (current.isNaN()) 0 else current.roundToInt(), 0)
                }
                .clip(RoundedCornerShape(IconPadding.dp))
                .background(backgroundColor)
                // Only failed or quota-blocked items can be swiped open
                .anchoredDraggable(swipeState, Orientation.Horizontal, enabled = hasError)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // A tap on an open card only closes it; a tap on a closed card does nothing.
                    if (swipeState.currentValue != SwipeState.Closed) {
                        coroutineScope.launch {
                            swipeState.animateTo(SwipeState.Closed)
                        }
                    }
                }
                .padding(horizontal = 20.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The preview shows only while processing and when the first captured image has a
                // non-blank uri; an empty capturedImagePairs list gives null and no image.
                if (!isFailed && !isWaitingQuota && capturedImage != null && capturedImage.isNotBlank()) {
                    UrlImage(capturedImage, "Processing image preview", size = 40.dp, visibleOnly = false)
                    Spacer(Modifier.width(10.dp))
                }

                // weight(1f) lets the text take the remaining width, pushing the add button to the
                // row's end.
                if (isWaitingQuota) {
                    Text(
                        text = contentText,
                        modifier = Modifier.weight(1f),
                        color = Color(colors.i.toULong()).copy(alpha = 0.5f)
                    )

                    // This button calls onDismiss, while the delete button behind the card calls
                    // onSelect.
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier.size(28.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Add,
                            contentDescription = null,
                            tint = Color(colors.i.toULong())
                        )
                    }
                } else if (isFailed) {
                    Text(
                        text = contentText,
                        color = Color(colors.L.toULong())
                    )
                } else {
                    GradientText(contentText)
                }
            }
        }
    }
}
