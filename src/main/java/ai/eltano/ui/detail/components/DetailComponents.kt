@file:JvmName("DetailComponents")

package ai.eltano.ui.detail.components

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.SubTaskItem
import ai.eltano.service.model.ErrorType
import ai.eltano.ui.component.KeyboardFocusEffect
import ai.eltano.utils.clickableWithoutRipple
import ai.eltano.utils.formatDuration
import ai.eltano.utils.getSessionStatus as getDueStatus
import ai.eltano.utils.parseIsoDate as parseDate
import ai.eltano.utils.sharedTitleElement

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.launch

import theme.LocalAppColors
import timeformat.formatDateRange
import timeformat.formatDateTime
import timeformat.formatDateTimeRange
import app.datetime.parseInstant
import typography.taskTextWeight

import java.time.ZoneId
import java.util.Date

/**
 * Card labelled with the cloud transcription action; its look and click behaviour come entirely
 * from TranscriptionOptionCard, with only the click handler and modifier supplied by the caller.
 */
@Composable
fun CloudTranscriptionButton(onClick: () -> Unit, modifier: Modifier) {
    TranscriptionOptionCard(
        title = stringResource(R.string.quota_transcription_cloud_action),
        subtitle = stringResource(R.string.cloud_transcription_subtitle),
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * Black button with 20dp corners holding a bold white title above a subtitle at 70% opacity. The
 * whole button is the click target, so neither text handles clicks of its own.
 */
@Composable
fun TranscriptionOptionCard(
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    modifier: Modifier
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Black),
        contentPadding = PaddingValues(horizontal = 15.dp, vertical = 11.dp)
    ) {
        Column {
            Text(
                text = title,
                fontSize = 15.sp,
                fontWeight = FontWeight.W700,
                color = Color.White
            )
            Text(
                text = subtitle,
                color = Color.White.copy(alpha = 0.7f)
            )
        }
    }
}

/**
 * Confirm only invokes onConfirm, while cancel and a tap outside only invoke onDismiss, so hiding
 * the dialog after a confirm is left to the caller. The default texts are read from string
 * resources during composition, and callers may override any of them.
 */
@Composable
fun DeleteCardDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    title: String = stringResource(R.string.card_delete_alert_title),
    message: String = stringResource(R.string.card_delete_alert_msg),
    confirmText: String = stringResource(R.string.delete_account_button_confirm),
    dismissText: String = stringResource(R.string.basic_transcription_cancel)
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(confirmText)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(dismissText)
            }
        },
        title = { Text(title) },
        text = { Text(message) }
    )
}

/**
 * Shows a card's title, editable or read-only, above a row of optional metadata entries. Both the
 * text field and the read-only text carry the same shared-element key, so a shared transition can
 * pair either form with another element using that key.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun CardDetailHeader(
    id: String,
    title: String,
    location: String? = null,
    createdTime: String?,
    duration: Long?,
    modifier: Modifier = Modifier,
    isEditable: Boolean = true,
    onTitleChange: (String) -> Unit,
    titleSharedKey: String = "card_item_title_$id",
    sharedTransitionScope: SharedTransitionScope? = null,
    animatedVisibilityScope: AnimatedVisibilityScope? = null
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // Local copy of the title so typing updates at once. The SideEffect below overwrites it with
    // the title parameter after every composition, so an edit survives only if the caller passes
    // it back in through title.
    val titleText = remember { mutableStateOf(title) }
    val isFocused = remember { mutableStateOf(false) }
    // Fed the live focus flag set by the field's onFocusChanged, together with whether editing is
    // allowed.
    KeyboardFocusEffect(isFocused.value, isEditable)
    // Keep the shown title in step with the value passed in
    SideEffect { titleText.value = title }

    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            verticalAlignment = Alignment.Top
        ) {
            val titleColor = LocalAppColors.current.titleText
            if (isEditable) {
                // Each keystroke updates the local copy and is also sent to onTitleChange. The
                // keyboard's Done action clears focus instead of adding a line, and maxLines caps
                // the shown height at two lines.
                BasicTextField(
                    value = titleText.value,
                    onValueChange = {
                        titleText.value = it
                        onTitleChange(it)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .onFocusChanged { isFocused.value = it.isFocused }
                        .sharedTitleElement(sharedTransitionScope, animatedVisibilityScope, titleSharedKey),
                    textStyle = MaterialTheme.typography.titleLarge.copy(
                        color = titleColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.W600
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    maxLines = 2
                )
            } else {
                // Read-only form shows the same local copy, so it always matches the title
                // parameter from the latest composition.
                Text(
                    text = titleText.value,
                    modifier = Modifier
                        .weight(1f)
                        .sharedTitleElement(sharedTransitionScope, animatedVisibilityScope, titleSharedKey),
                    color = titleColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Start,
                    maxLines = 2
                )
            }
            // Keeps 48dp free at the end of the title row in both the editable and read-only
            // forms.
            Spacer(modifier = Modifier.width(48.dp))
        }

        val metaColor = LocalAppColors.current.textSecondary
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The created-time entry is shown only when parseInstant returns a non-null instant; a
            // null result hides the icon and the text together.
            val createdAt = parseInstant(createdTime)
            if (createdAt != null) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_time),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = metaColor
                    )
                    Text(
                        text = formatDateTime(context, createdAt),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = metaColor,
                            fontSize = 14.sp,
                            lineHeight = 16.8.sp
                        )
                    )
                }
            }
            if (duration != null) {
                // Null, zero and negative durations all hide the entry, so a card whose duration
                // is 0 shows only the time and location entries.
                if (duration > 0L) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_duration),
                            contentDescription = "Audio Duration",
                            modifier = Modifier.size(14.dp),
                            tint = metaColor
                        )
                        Text(
                            text = formatDuration(context, duration),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = metaColor,
                                fontSize = 14.sp,
                                lineHeight = 16.8.sp
                            )
                        )
                    }
                }
            }
            // Only null hides the location entry; an empty string still draws the icon next to
            // blank text.
            if (location != null) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_local),
                        contentDescription = "Location",
                        modifier = Modifier.size(14.dp),
                        tint = metaColor
                    )
                    Text(
                        text = location,
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = metaColor,
                            fontSize = 14.sp,
                            lineHeight = 16.8.sp
                        )
                    )
                }
            }
        }
    }
}

/**
 * Fixed 186 by 120dp dark panel with a close button at its top end and a centred spinner with a
 * label below it; onClose is its only action.
 */
@Composable
fun ExportAudioProgress(progress: Int, onClose: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .width(186.dp)
            .height(120.dp)
            .background(Color(0xFF4C4C4C), RoundedCornerShape(16.dp))
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 12.dp)
    ) {
        IconButton(
            onClick = onClose,
            modifier = Modifier.align(Alignment.TopEnd).size(24.dp)
        ) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null, tint = Color.White)
        }
        Column(
            modifier = Modifier.fillMaxSize().padding(top = 4.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A positive value is read as a percentage: 45 draws a determinate ring at 0.45 and
            // formats "45%" into the progress string. Zero or less shows a spinning ring with the
            // download label instead.
            if (progress > 0) {
                CircularProgressIndicator(
                    progress = { progress / 100f },
                    modifier = Modifier.size(36.dp),
                    color = Color.White,
                    strokeWidth = 3.dp,
                    trackColor = Color.White.copy(alpha = 0.3f),
                    strokeCap = StrokeCap.Round
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.export_audio_progress, "$progress%"),
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium
                )
            } else {
                CircularProgressIndicator(
                    modifier = Modifier.size(36.dp),
                    color = Color.White,
                    strokeWidth = 3.dp,
                    trackColor = Color.White.copy(alpha = 0.3f),
                    strokeCap = StrokeCap.Round
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.export_download_audio),
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Shows one gray line of text whose message depends on the error type.
 */
@Composable
fun ErrorMessage(type: ErrorType) {
    // The second value marks errors that can be retried
    val (messageRes, _) = when (type) {
        // The when is used as an expression over the enum, so it must cover every ErrorType;
        // adding a constant stops compilation until it gets a branch here. Only the string
        // resource is used, because the underscore discards the flag.
        ErrorType.BT_DISCONNECTED -> R.string.error_bt_disconnected to false
        ErrorType.NETWORK_WAITING -> R.string.error_network_waiting to false
        ErrorType.NETWORK_TIMEOUT -> R.string.error_network_timeout to true
        ErrorType.SERVER_ERROR -> R.string.error_server_busy to true
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(messageRes),
            modifier = Modifier.weight(1f),
            color = Color(0xFF6B7280),
            fontSize = 14.sp
        )
    }
}

/**
 * Renders nothing when quota.countActiveFlags() is 0. With exactly one active flag the top card
 * becomes the upgrade option wired to onUpgradeClick; with two or more it is the plain cloud
 * action wired to onCloudTranscriptionClick. The offline option below is shown in both cases.
 */
@Composable
fun TranscriptionChoices(
    quota: QuotaActionBarState,
    onUpgradeClick: () -> Unit,
    onCloudTranscriptionClick: () -> Unit,
    onBasicTranscriptionClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    if (quota.countActiveFlags() == 0) return
    // Example: a count of 1 gives true and the upgrade card, while a count of 3 gives false and
    // CloudTranscriptionButton.
    val isLastFree = quota.countActiveFlags() == 1
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = Color(0xFFF5F5F5),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            if (isLastFree) {
                TranscriptionOptionCard(
                    title = stringResource(R.string.transcribe_in_cloud),
                    subtitle = stringResource(R.string.upgrade_transcribe_no_privacy),
                    onClick = onUpgradeClick,
                    modifier = Modifier.fillMaxWidth()
                )
            } else {
                CloudTranscriptionButton(
                    onClick = onCloudTranscriptionClick,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Spacer(Modifier.height(8.dp))
            TranscriptionOptionCard(
                title = stringResource(R.string.fast_offline_transcription),
                subtitle = stringResource(R.string.offline_transcription_subtitle),
                onClick = onBasicTranscriptionClick,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Each button runs its action and then onDismiss, so the dialog closes after either choice, while
 * a tap outside only calls onDismiss. The "this only" action sits in the confirm slot and the
 * "delete all" action in the dismiss slot.
 */
@Composable
fun DeleteOptionsDialog(
    onDeleteThisOnly: () -> Unit,
    onDeleteAll: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                onDeleteThisOnly()
                onDismiss()
            }) {
                Text(stringResource(R.string.delete_recurring_this_only))
            }
        },
        dismissButton = {
            TextButton(onClick = {
                onDeleteAll()
                onDismiss()
            }) {
                Text(stringResource(R.string.delete_recurring_all))
            }
        },
        title = {
            Text(
                text = stringResource(R.string.delete_recurring_title),
                fontWeight = FontWeight.Bold
            )
        }
    )
}

/**
 * Bottom sheet for choosing which parts of a card to share. Both actions receive the current
 * selection as three booleans in the order summary, notes, transcript. The sheet opens itself on
 * entry and reports onDismiss after it has been shown and then hidden by any means.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareMenu(
    onDismiss: () -> Unit,
    onCopyLink: (Boolean, Boolean, Boolean) -> Unit,
    onShareTo: (Boolean, Boolean, Boolean) -> Unit,
    enabled: Boolean,
    hasSummary: Boolean = true,
    hasNotes: Boolean,
    hasTranscript: Boolean
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // The first available content type starts selected
    val summarySelected = remember { mutableStateOf(hasSummary) }
    val notesSelected = remember { mutableStateOf(!hasSummary && hasNotes) }
    // Example: hasSummary false with hasNotes and hasTranscript true selects only notes. These
    // starting values are captured once by remember, so later changes to the has flags neither
    // reselect nor clear anything.
    val transcriptSelected = remember { mutableStateOf(!hasSummary && !hasNotes && hasTranscript) }

    // The sheet state starts hidden, so it is shown once on first composition.
    LaunchedEffect(Unit) {
        sheetState.show()
    }
    LaunchedEffect(Unit) {
        // Guards against the hidden value seen before show() completes. Without it, the first
        // emission, false, would call onDismiss at once. Afterwards each change from visible to
        // hidden calls onDismiss, whatever caused it.
        var wasVisible = false
        snapshotFlow { sheetState.isVisible }.collect { visible ->
            if (visible) {
                wasVisible = true
            } else if (wasVisible) {
                onDismiss()
            }
        }
    }

    ModalBottomSheet(
        onDismissRequest = { scope.launch { sheetState.hide() } },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp)) {
            // A row appears only for content that exists, and a type without a row starts false
            // and can never be switched on. Nothing keeps at least one item selected, so both
            // actions can receive three false values.
            if (hasSummary) {
                SelectableRow(
                    label = stringResource(R.string.share_summary),
                    iconRes = R.drawable.ic_summary,
                    selected = summarySelected.value,
                    onClick = { summarySelected.value = !summarySelected.value }
                )
            }
            if (hasNotes) {
                SelectableRow(
                    label = stringResource(R.string.share_notes),
                    iconRes = R.drawable.ic_notes,
                    selected = notesSelected.value,
                    onClick = { notesSelected.value = !notesSelected.value }
                )
            }
            if (hasTranscript) {
                SelectableRow(
                    label = stringResource(R.string.share_transcript),
                    iconRes = R.drawable.ic_transcript,
                    selected = transcriptSelected.value,
                    onClick = { transcriptSelected.value = !transcriptSelected.value }
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Copy link is only available when the card is synced
                Button(
                    onClick = { onCopyLink(summarySelected.value, notesSelected.value, transcriptSelected.value) },
                    modifier = Modifier.weight(1f),
                    enabled = enabled
                ) {
                    Text(stringResource(R.string.copy_link))
                }
                // Share stays enabled whatever the enabled parameter says.
                Button(
                    onClick = { onShareTo(summarySelected.value, notesSelected.value, transcriptSelected.value) },
                    modifier = Modifier.weight(1f)
                ) {
                    Text(stringResource(R.string.share_to))
                }
            }
        }
    }
}

/**
 * Full-width row at least 60dp tall that toggles when tapped anywhere. Selection is not stored
 * here: the caller flips the selected value in onClick, and the circle at the end redraws from it.
 */
@Composable
fun SelectableRow(label: String, iconRes: Int, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 60.dp)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = Color(0xFFC7C7CC)
            )
            Text(
                text = label,
                color = Color.Black,
                fontSize = 17.sp,
                style = MaterialTheme.typography.bodyLarge
            )
        }
        // Selected draws a filled black circle with a white check; unselected draws only a 1.5dp
        // black outline.
        Box(
            modifier = Modifier.size(24.dp).then(
                if (selected) {
                    Modifier.background(Color.Black, CircleShape)
                } else {
                    Modifier
                        .border(1.5.dp, Color.Black, CircleShape)
                        .background(Color.Transparent, CircleShape)
                }
            ),
            contentAlignment = Alignment.Center
        ) {
            if (selected) {
                Icon(
                    painter = painterResource(R.drawable.ic_checkmark),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.White
                )
            }
        }
    }
}

/**
 * Shows a to-do's completion box, title, sub-tasks, images and date row, and switches the title
 * and sub-tasks between text and text fields with isEditing. Completion taps call onToggleComplete
 * and onSubTaskToggle. While editing, title edits go to onTitleChange, and every change to the
 * sub-task list goes to onSubTasksChange as a fresh copy. All local state is remembered per
 * item.id, so a different item starts from empty state.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun TodoCardContent(
    item: CardItem,
    isEditing: Boolean,
    onToggleComplete: (Boolean) -> Unit,
    onSubTaskToggle: (SubTaskItem, Boolean) -> Unit,
    onTitleChange: (String) -> Unit,
    onSubTasksChange: (List<SubTaskItem>) -> Unit,
    modifier: Modifier,
    onDateTimeClick: () -> Unit,
    sharedTransitionScope: SharedTransitionScope?,
    animatedVisibilityScope: AnimatedVisibilityScope?
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current
    val isCompleted = item.todoInfo?.isCompleted ?: false

    // Local sub-task list used while editing; the fields change this list and its copies go to
    // onSubTasksChange, while the item's own children are not modified.
    val subTasks = remember(item.id) { mutableStateListOf<SubTaskItem>() }
    val editingTitle = remember(item.id) { mutableStateOf(TextFieldValue("")) }
    // Sub-tasks created locally get negative ids until they are saved
    val nextTempId = remember(item.id) { mutableIntStateOf(-1) }
    // Per-row text field values, including the cursor, keyed by sub-task id. Each editing row
    // fills its own entry from the sub-task name the first time it composes.
    val subTaskValues = remember(item.id) { mutableStateMapOf<Int, TextFieldValue>() }
    val isFocused = remember(item.id) { mutableStateOf(false) }
    // Set once the keyboard has been seen while a field was focused in edit mode. The effect below
    // needs it to tell a keyboard that closed apart from one that never opened.
    val imeWasShown = remember(item.id) { mutableStateOf(false) }
    // Read on each composition from the keyboard inset; any bottom inset above zero counts as the
    // keyboard being open.
    val imeVisible = WindowInsets.ime.getBottom(density) > 0

    // Starting to edit resets the local list from the item's children, drops old field values,
    // seeds editingTitle and restarts temporary ids at -1. Leaving edit mode only clears the focus
    // flag. The effect is also keyed on item.id, so moving to another item while editing resets
    // the state too.
    LaunchedEffect(item.id, isEditing) {
        if (isEditing) {
            subTasks.clear()
            subTasks.addAll(item.todoInfo?.children ?: emptyList())
            subTaskValues.clear()
            editingTitle.value = TextFieldValue(item.todoInfo?.name ?: "")
            nextTempId.intValue = -1
        } else {
            isFocused.value = false
        }
    }
    // If the keyboard closes, after having been shown, while a field still has focus during
    // editing, focus is cleared, so the field does not stay focused with no keyboard shown.
    LaunchedEffect(imeVisible, isFocused.value, isEditing) {
        if (imeVisible) {
            if (isFocused.value && isEditing) imeWasShown.value = true
        } else {
            if (imeWasShown.value && isFocused.value && isEditing) {
                focusManager.clearFocus()
            }
            // Cleared whenever the keyboard is hidden, so the next focus clear needs the keyboard
            // to be shown again while a field is focused.
            imeWasShown.value = false
        }
    }
    // Outside editing, the local list follows the item's children each time that list changes.
    // While editing, incoming children are ignored so they cannot overwrite local edits.
    LaunchedEffect(item.todoInfo?.children, isEditing) {
        if (!isEditing) {
            subTasks.clear()
            subTasks.addAll(item.todoInfo?.children ?: emptyList())
            subTaskValues.clear()
        }
    }

    // While editing, rows come from the local list; otherwise they come straight from the item, so
    // a toggle outside editing shows only once the caller updates the item.
    val shownSubTasks: List<SubTaskItem> = if (isEditing) subTasks else item.todoInfo?.children ?: emptyList()

    // Appends a named sub-task at the end with the next temporary id and reports the whole list.
    // Example: with the counter at -1 the new sub-task gets id -1 and the counter moves to -2.
    val addSubTask: (String) -> Unit = { name ->
        val newId = nextTempId.intValue
        updateNextTempId(nextTempId, newId - 1)
        subTasks.add(SubTaskItem(id = newId, name = name))
        onSubTasksChange(subTasks.toList())
    }

    Column(modifier = modifier) {
        val colors = LocalAppColors.current
        val titleFocusRequester = remember(item.id) { FocusRequester() }
        // One-shot focus requests: focusSubTaskId with focusCursor asks one sub-task row to take
        // focus with its cursor at an offset, and focusTitle with titleCursor does the same for
        // the title. The effects that act on them reset them, so a repeated request fires again.
        val focusSubTaskId = remember(item.id) { mutableStateOf<Int?>(null) }
        val focusCursor = remember(item.id) { mutableStateOf<Int?>(null) }
        val focusTitle = remember(item.id) { mutableStateOf(false) }
        val titleCursor = remember(item.id) { mutableStateOf<Int?>(null) }
        // The title field is seeded from the item's name per item id and again each time editing starts.
        val titleValue = remember(item.id) { mutableStateOf(TextFieldValue(item.todoInfo?.name ?: "")) }
        LaunchedEffect(item.id, isEditing) {
            if (isEditing) {
                titleValue.value = TextFieldValue(item.todoInfo?.name ?: "")
            }
        }

        Row(verticalAlignment = Alignment.Top) {
            Box(
                modifier = Modifier.height(36.dp).clickableWithoutRipple { onToggleComplete(!isCompleted) },
                contentAlignment = Alignment.TopCenter
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(
                        if (isCompleted) R.drawable.ic_check_full else R.drawable.ic_uncheck
                    ),
                    contentDescription = context.getString(
                        if (isCompleted) R.string.completed else R.string.uncompleted
                    ),
                    modifier = Modifier.offset(y = (-2).dp),
                    tint = colors.textPrimary
                )
            }
            Spacer(modifier = Modifier.width(6.dp))
            if (isEditing) {
                // onTitleChange gets only the plain text; the value with its selection stays in
                // titleValue.
                BasicTextField(
                    value = titleValue.value,
                    onValueChange = {
                        titleValue.value = it
                        onTitleChange(it.text)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 2.dp)
                        .focusRequester(titleFocusRequester)
                        .onFocusChanged { isFocused.value = it.isFocused }
                        .onPreviewKeyEvent { event ->
                            if (event.type == KeyEventType.KeyDown && event.key == Key.Enter) {
                                // Enter pressed in the title is consumed before the field sees it,
                                // so the title never gets a line break. Instead an empty sub-task
                                // with a fresh temporary id is inserted at the top and asked to
                                // take focus with a null cursor, which places the caret at 0. The
                                // keyboard's Next action below does the same.
                                val newId = nextTempId.intValue
                                updateNextTempId(nextTempId, newId - 1)
                                subTasks.add(0, SubTaskItem(id = newId, name = ""))
                                onSubTasksChange(subTasks.toList())
                                focusSubTaskId.value = newId
                                focusCursor.value = null
                                true
                            } else {
                                false
                            }
                        },
                    textStyle = MaterialTheme.typography.bodyLarge.copy(
                        color = if (isCompleted) colors.textCompleted else colors.textPrimary,
                        fontWeight = taskTextWeight,
                        textDecoration = if (isCompleted) TextDecoration.LineThrough else TextDecoration.None
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = {
                        val newId = nextTempId.intValue
                        updateNextTempId(nextTempId, newId - 1)
                        subTasks.add(0, SubTaskItem(id = newId, name = ""))
                        onSubTasksChange(subTasks.toList())
                        focusSubTaskId.value = newId
                        focusCursor.value = null
                    })
                )
                // Runs when the title focus request or its cursor changes. It focuses the title,
                // places the cursor at titleCursor, or at the end when that is null, clamped to
                // the text, and then clears both values. Example: titleCursor 5 with the text
                // "Buy" puts the cursor at 3.
                LaunchedEffect(focusTitle.value, titleCursor.value) {
                    if (focusTitle.value) {
                        titleFocusRequester.requestFocus()
                        val text = titleValue.value.text
                        val cursor = (titleCursor.value ?: text.length).coerceIn(0, text.length)
                        titleValue.value = titleValue.value.copy(selection = TextRange(cursor))
                        focusTitle.value = false
                        titleCursor.value = null
                    }
                }
            } else {
                // Read-only title shows the item's name directly, limited to two lines.
                Text(
                    text = item.todoInfo?.name ?: "",
                    modifier = Modifier.weight(1f).padding(vertical = 2.dp),
                    color = if (isCompleted) colors.textCompleted else colors.textPrimary,
                    fontWeight = taskTextWeight,
                    textDecoration = if (isCompleted) TextDecoration.LineThrough else TextDecoration.None,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

        // Index 0 gets no leading spacer, so the 2dp gaps fall only between rows.
        shownSubTasks.forEachIndexed { index, subTask ->
            if (index > 0) {
                Spacer(modifier = Modifier.height(2.dp))
            }
            // Keying by id ties each row's remembered FocusRequester and effects to its sub-task.
            // Inserting or removing a row above therefore does not hand one row's focus or field
            // state to another.
            key(subTask.id) {
                val subCompleted = subTask.isCompleted == true
                val subFocusRequester = remember(subTask.id) { FocusRequester() }
                Row(
                    modifier = Modifier.padding(start = 25.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier.height(36.dp).clickableWithoutRipple {
                            if (isEditing) {
                                // In edit mode the local copy is updated too, so the check changes
                                // at once; a row no longer in the list is skipped. The callback
                                // runs in both modes with the new value.
                                val position = subTasks.indexOfFirst { it.id == subTask.id }
                                if (position >= 0) {
                                    subTasks[position] = subTasks[position].copy(isCompleted = !subCompleted)
                                }
                            }
                            onSubTaskToggle(subTask, !subCompleted)
                        },
                        contentAlignment = Alignment.TopCenter
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(
                                if (subCompleted) R.drawable.ic_check_full else R.drawable.ic_uncheck
                            ),
                            contentDescription = context.getString(
                                if (subCompleted) R.string.completed else R.string.uncompleted
                            ),
                            modifier = Modifier.offset(y = (-2).dp),
                            tint = colors.textPrimary
                        )
                    }
                    Spacer(modifier = Modifier.width(6.dp))
                    if (isEditing) {
                        val id = subTask.id
                        // Fills the field from the sub-task name only when no entry exists, so a
                        // recomposition never overwrites typed text or the cursor with the stored
                        // name.
                        if (!subTaskValues.containsKey(id)) {
                            subTaskValues[id] = TextFieldValue(subTask.name ?: "")
                        }
                        val value = subTaskValues[id] ?: TextFieldValue("")
                        // The keyboard's Next action splits at the selection start: a cursor at 3
                        // in "abcdef" leaves "abc" here and puts "def" in a new row below.
                        BasicTextField(
                            value = value,
                            onValueChange = { newValue ->
                                val newlineIndex = newValue.text.indexOf('\n')
                                if (newlineIndex >= 0) {
                                    // Enter typed inside the text: split the sub-task there
                                    subTaskValues[id] = newValue.copy(text = newValue.text.replace("\n", ""))
                                    // The index of the first line break is the split point.
                                    // Example: pressing Enter after "milk" in "milkbread" gives a
                                    // line break at index 4; the text is stored as "milkbread" and
                                    // split into "milk" and a new "bread".
                                    splitSubTask(
                                        subTasks, subTaskValues, id, onSubTasksChange, subTask,
                                        nextTempId, focusSubTaskId, focusCursor, newlineIndex
                                    )
                                } else {
                                    subTaskValues[id] = newValue
                                    // Only a change of text updates the list and calls
                                    // onSubTasksChange; a cursor or selection move updates
                                    // subTaskValues alone.
                                    if (newValue.text != value.text) {
                                        val position = subTasks.indexOfFirst { it.id == subTask.id }
                                        if (position >= 0) {
                                            subTasks[position] = subTasks[position].copy(name = newValue.text)
                                            onSubTasksChange(subTasks.toList())
                                        }
                                    }
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .padding(vertical = 2.dp)
                                .focusRequester(subFocusRequester)
                                .onFocusChanged { isFocused.value = it.isFocused }
                                .onPreviewKeyEvent { event ->
                                    val current = subTaskValues[id]
                                    // Backspace in a non-empty field is passed through to normal
                                    // deletion, and only a key-down in an empty field removes the
                                    // sub-task. A row missing from the list returns false, so the
                                    // key is not consumed.
                                    if (event.type == KeyEventType.KeyDown && event.key == Key.Backspace &&
                                        current != null && current.text.isEmpty()
                                    ) {
                                        // Removing an empty sub-task moves focus to the line above
                                        val position = subTasks.indexOfFirst { it.id == subTask.id }
                                        if (position < 0) {
                                            false
                                        } else {
                                            subTasks.removeAt(position)
                                            subTaskValues.remove(id)
                                            onSubTasksChange(subTasks.toList())
                                            // Example: removing the row at position 2 focuses the
                                            // row now at 1 with the cursor at the end of its text,
                                            // and removing the first row focuses the title with
                                            // the cursor at its end. A previous row with no stored
                                            // value gets a null cursor, which the row's focus
                                            // effect treats as 0.
                                            if (position > 0) {
                                                val previous = subTasks[position - 1]
                                                focusSubTaskId.value = previous.id
                                                focusCursor.value = subTaskValues[previous.id]?.text?.length
                                            } else {
                                                titleCursor.value = titleValue.value.text.length
                                                focusTitle.value = true
                                            }
                                            true
                                        }
                                    } else {
                                        false
                                    }
                                },
                            textStyle = MaterialTheme.typography.bodyLarge.copy(
                                color = if (subCompleted) colors.textCompleted else colors.textPrimary,
                                fontWeight = taskTextWeight,
                                textDecoration = if (subCompleted) TextDecoration.LineThrough else TextDecoration.None
                            ),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                            keyboardActions = KeyboardActions(onNext = {
                                splitSubTask(
                                    subTasks, subTaskValues, id, onSubTasksChange, subTask,
                                    nextTempId, focusSubTaskId, focusCursor,
                                    subTaskValues[id]?.selection?.start ?: 0
                                )
                            })
                        )
                        // Every editing row runs this effect when a focus request changes, but
                        // only the row whose id matches acts on it. That row focuses itself,
                        // places the cursor at focusCursor or 0, clamped to its text, and clears
                        // the request. A newly added row already has its value entry here, because
                        // effects run after the composition that filled it.
                        LaunchedEffect(focusSubTaskId.value, focusCursor.value) {
                            if (focusSubTaskId.value == id) {
                                subFocusRequester.requestFocus()
                                val current = subTaskValues[id]
                                if (current != null) {
                                    val cursor = (focusCursor.value ?: 0).coerceIn(0, current.text.length)
                                    subTaskValues[id] = current.copy(selection = TextRange(cursor))
                                }
                                focusSubTaskId.value = null
                                focusCursor.value = null
                            }
                        }
                    } else {
                        // Read-only sub-task shows the stored name, limited to two lines.
                        Text(
                            text = subTask.name ?: "",
                            modifier = Modifier.weight(1f),
                            color = if (subCompleted) colors.textCompleted else colors.textPrimary,
                            fontWeight = taskTextWeight,
                            textDecoration = if (subCompleted) TextDecoration.LineThrough else TextDecoration.None,
                            maxLines = 2,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                }
            }
        }

        val todoInfo = item.todoInfo
        val dateText: String
        val isOverdue: Boolean
        if (todoInfo == null || (todoInfo.startTime.isNullOrEmpty() && todoInfo.endTime.isNullOrEmpty())) {
            dateText = "Date & Time"
            isOverdue = false
        } else {
            // Pinned items count as overdue once their start time has passed
            isOverdue = getDueStatus(todoInfo.startTime, todoInfo.endTime) == "overdue" ||
                (item.isPinned == true && run {
                    val startTime = todoInfo.startTime
                    if (startTime.isNullOrEmpty()) {
                        false
                    } else {
                        try {
                            parseDate(startTime)?.before(Date()) ?: false
                        } catch (e: Exception) {
                            false
                        }
                    }
                })
            val start = parseInstant(todoInfo.startTime)
            val end = parseInstant(todoInfo.endTime)
            // All-day items show dates only, taken in the device's default time zone; others show
            // full date-times. In both cases a single known end is formatted alone, and with
            // neither known the result is null. Example: an all-day item with only a start calls
            // formatDateRange with the start date alone.
            val formatted = if (todoInfo.isAllday == true) {
                val startDate = start?.atZone(ZoneId.systemDefault())?.toLocalDate()
                val endDate = end?.atZone(ZoneId.systemDefault())?.toLocalDate()
                when {
                    startDate != null && endDate != null -> formatDateRange(context, startDate, endDate)
                    startDate != null -> formatDateRange(context, startDate)
                    endDate != null -> formatDateRange(context, endDate)
                    else -> null
                }
            } else {
                when {
                    start != null && end != null -> formatDateTimeRange(context, start, end)
                    start != null -> formatDateTime(context, start)
                    end != null -> formatDateTime(context, end)
                    else -> null
                }
            }
            // A null or empty result also falls back to the placeholder, for example when both
            // time strings are set but neither parses.
            dateText = if (formatted.isNullOrEmpty()) "Date & Time" else formatted
        }

        Spacer(modifier = Modifier.height(20.dp))
        val imageInfoList = item.imageInfoList
        // Images appear only for a non-empty list, followed by a 16dp gap.
        if (!imageInfoList.isNullOrEmpty()) {
            CardImageList(imageInfoList)
            Spacer(modifier = Modifier.height(16.dp))
        }

        // The whole 52dp row is one tap target for onDateTimeClick, with no press indication.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .background(colors.cardBackground, RoundedCornerShape(15.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDateTimeClick
                )
                .padding(horizontal = 15.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An overdue item tints both the icon and the text with the same color resource.
            Icon(
                painter = painterResource(R.drawable.ic_time),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (isOverdue) colorResource(R.color.color_FF4E44) else colors.iconTint
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = dateText,
                modifier = Modifier.weight(1f),
                color = if (isOverdue) colorResource(R.color.color_FF4E44) else colors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Spacer(modifier = Modifier.height(160.dp))
    }
}

/**
 * Stores the next temporary id; each caller passes one below the id it just handed out, so ids run
 * -1, -2, -3.
 */
fun updateNextTempId(state: MutableIntState, value: Int) {
    state.intValue = value
}

/**
 * Splits the sub-task at [cursor] into two and moves focus to the new one below it.
 */
fun splitSubTask(
    subTasks: SnapshotStateList<SubTaskItem>,
    subTaskValues: SnapshotStateMap<Int, TextFieldValue>,
    id: Int,
    onSubTasksChange: (List<SubTaskItem>) -> Unit,
    subTask: SubTaskItem,
    nextTempId: MutableIntState,
    focusSubTaskId: MutableState<Int?>,
    focusCursor: MutableState<Int?>,
    cursor: Int
) {
    // Found by id because positions shift as rows are added and removed; a sub-task no longer in
    // the list leaves everything unchanged.
    val index = subTasks.indexOfFirst { it.id == subTask.id }
    if (index < 0) return
    // Reads the field value rather than the stored name, so text typed but not yet saved is split.
    // Carriage returns are dropped first, and the cursor is then clamped to the shorter text.
    val text = (subTaskValues[id]?.text ?: "").replace("\r", "")
    val splitAt = cursor.coerceIn(0, text.length)
    // Example: "abcdef" with cursor 3 keeps "abc" under the old id and moves "def" to a new
    // sub-task; cursor 10 clamps to 6 and gives an empty new row.
    val head = text.substring(0, splitAt)
    val tail = text.substring(splitAt)
    subTasks[index] = subTasks[index].copy(name = head)
    // The new id is read before the counter is lowered, so it matches what updateNextTempId moves
    // past.
    val newId = nextTempId.intValue
    updateNextTempId(nextTempId, nextTempId.intValue - 1)
    // The new row goes directly below the old one, and the list is reported only after both
    // changes so the callback gets one consistent list.
    subTasks.add(index + 1, SubTaskItem(id = newId, name = tail))
    onSubTasksChange(subTasks.toList())
    // The old row's field is reset to the head text with the cursor at its end; the new row fills
    // its own field from tail when it composes.
    subTaskValues[id] = TextFieldValue(text = head, selection = TextRange(head.length))
    // A null cursor makes the new row's focus effect put the caret at 0, right before the moved
    // text.
    focusSubTaskId.value = newId
    focusCursor.value = null
}
