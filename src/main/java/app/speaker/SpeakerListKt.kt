/*
 * Shows speakers from a DetailSpeakerSelection in a modal bottom sheet as a wrapping, scrollable
 * set of cards, with a text field below for adding a new name. ParticipantsSheet only hosts
 * ParticipantsContent, which picks SpeakerRow for the own speaker while it has no operation (save
 * and merge buttons) and SpeakerCard for every other non-null speaker (tap to select, long press
 * for edit and delete). Every action leaves through a callback; the composables keep only local UI
 * state such as menu visibility, the delete confirmation, typed text and focus. While
 * speakers.isRefreshing is true, every card, button and the text field is disabled. The style
 * constants and the vector arrow at the end are shared by these composables.
 */
@file:JvmName("SpeakerListKt")

package app.speaker

import ai.eltano.R
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.component.KeyboardFocusEffect as InputFocusEffect
import ai.eltano.ui.detail.DetailSpeakerSelection
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 化者一覧。カード UI、参加者 sheet、化者の追加/編集、自分の表記を扱う。
 */

// ── Speaker card UI ──

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SpeakerCard(
    item: SpeakerListItem,
    enabled: Boolean,
    selected: Boolean,
    onClick: () -> Unit,
    onEdit: () -> Unit,
    onDelete: (() -> Unit)?,
) {
    // Local to each card: set by a long press, and cleared by dismissing the menu or by choosing
    // either item.
    var showMenu by remember { mutableStateOf(false) }
    // Choosing Delete does not delete anything; it closes the menu and sets this flag, so the
    // AlertDialog below asks first and only its confirm button calls onDelete.
    var showDeleteConfirm by remember { mutableStateOf(false) }
    // 自分のカードは右上に「自分」ラベルが重なるため角を小さくする
    val shape = RoundedCornerShape(14.dp, if (item.isSelf == true) 7.dp else 14.dp, 14.dp, 14.dp)
    // The outer Box holds both the card and the DropdownMenu, so the menu opens anchored to the
    // card's bounds.
    Box {
        // The border and the clip use the same shape. A selected card gets a black border; any
        // other card gets the faint cardBorderColor.
        Box(
            modifier = Modifier
                .border(BorderStroke(1.dp, if (selected) Color.Black else cardBorderColor), shape)
                .clip(shape)
                .then(
                    if (enabled) {
                        // With enabled false, no click modifier is attached at all, so a disabled
                        // card reacts to neither a tap nor a long press.
                        Modifier.combinedClickable(onLongClick = { showMenu = true }, onClick = onClick)
                    } else {
                        Modifier
                    }
                )
        ) {
            // The card has no fixed size; its size comes from this text plus 20dp horizontal and
            // 13dp vertical padding.
            Text(
                text = item.name,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 20.dp, vertical = 13.dp),
                color = Color(0xFF1C1B1F),
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 15.sp, fontWeight = FontWeight.Medium)
            )
            // ParticipantsContent sends a self item here only once the server has an operation on
            // it (is_operation); until then it goes to SpeakerRow.
            if (item.isSelf == true) {
                // The label overlaps the top-end corner, which is why the shape above narrows that
                // corner to 7dp for the own speaker.
                MeLabel(Modifier.align(Alignment.TopEnd))
            }
        }
        // Visibility needs both flags, so the menu is hidden whenever the card is disabled, even
        // if showMenu is still true.
        DropdownMenu(
            expanded = enabled && showMenu,
            onDismissRequest = { showMenu = false },
            modifier = Modifier.widthIn(min = 120.dp, max = 160.dp),
            shape = RoundedCornerShape(12.dp),
            containerColor = Color.White
        ) {
            // Edit is always offered and closes the menu before calling onEdit.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.speaker_edit)) },
                onClick = {
                    showMenu = false
                    onEdit()
                }
            )
            // The Delete item appears only with a callback; ParticipantsContent passes null for
            // the own speaker, so that card can be edited but never deleted.
            if (onDelete != null) {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.speaker_delete)) },
                    onClick = {
                        showMenu = false
                        showDeleteConfirm = true
                    }
                )
            }
        }
    }
    // The dialog sits outside the card's Box. Checking onDelete for null here also lets the
    // confirm button call it directly.
    if (showDeleteConfirm && onDelete != null) {
        // The dialog's title is the speaker's name, so the user can see which card is about to be
        // deleted.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteConfirm = false
                    onDelete()
                }) {
                    Text(stringResource(R.string.speaker_delete))
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm = false }) {
                    Text(stringResource(R.string.common_cancel))
                }
            },
            icon = { Icon(Icons.Default.Delete, contentDescription = null) },
            title = { Text(item.name) }
        )
    }
}

/**
 * Draws the R.string.speaker_me text in small white type on a black tag. The clip comes before the
 * background, so the black fill takes meLabelShape, and the padding after it insets the text
 * within that fill. The caller supplies the position.
 */
@Composable
fun MeLabel(modifier: Modifier) {
    Box(
        modifier = modifier
            .clip(meLabelShape)
            .background(Color.Black, RectangleShape)
            .padding(horizontal = 5.dp, vertical = 1.dp)
    ) {
        Text(
            text = stringResource(R.string.speaker_me),
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 12.sp
        )
    }
}

// ── Participants sheet ──

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ParticipantsSheet(
    speakers: DetailSpeakerSelection,
    onSelectSpeaker: (SpeakerListItem) -> Unit,
    onCreateSpeaker: (String) -> Unit,
    onEditSpeaker: (SpeakerListItem) -> Unit,
    onDeleteSpeaker: (SpeakerListItem) -> Unit,
    onSaveSelf: (SpeakerListItem) -> Unit,
    onMergeSelf: (SpeakerListItem) -> Unit,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded opens the sheet at full height instead of stopping at a half-height
    // state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // There is no drag handle. Dismissing by gesture or scrim and the close button in
    // ParticipantsContent both end in the same onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = Color.White,
        dragHandle = null
    ) {
        // Passes every callback through unchanged and adds the sheet's inner padding.
        ParticipantsContent(
            speakers,
            onSelectSpeaker,
            onCreateSpeaker,
            onEditSpeaker,
            onDeleteSpeaker,
            onSaveSelf,
            onMergeSelf,
            onDismiss,
            Modifier.padding(horizontal = 20.dp, vertical = 12.dp)
        )
    }
}

/**
 * Builds the sheet body from top to bottom: a header with a close button, the height-capped
 * speaker grid, a divider, then the name input with a send button. Typing changes only the local
 * inputName; creating a speaker goes through onCreateSpeaker with the trimmed text.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ParticipantsContent(
    speakers: DetailSpeakerSelection,
    onSelectSpeaker: (SpeakerListItem) -> Unit,
    onCreateSpeaker: (String) -> Unit,
    onEditSpeaker: (SpeakerListItem) -> Unit,
    onDeleteSpeaker: (SpeakerListItem) -> Unit,
    onSaveSelf: (SpeakerListItem) -> Unit,
    onMergeSelf: (SpeakerListItem) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier,
) {
    // 外部から入力値が差し替わったときだけ初期化し直す
    var inputName by remember(speakers.selectedSpeakerId, speakers.inputName) { mutableStateOf(speakers.inputName ?: "") }
    // Updated by the TextField's onFocusChanged and passed to InputFocusEffect together with
    // enabled.
    var isInputFocused by remember { mutableStateOf(false) }
    // One scroll state serves both the scrolling column and the check that decides whether to show
    // the bottom fade.
    val scrollState = rememberScrollState()
    // Computed once and passed to every card, every row and the text field, so a refresh disables
    // all of them at once.
    val enabled = !speakers.isRefreshing
    InputFocusEffect(isInputFocused, enabled)
    Column(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.participants_sheet_title),
                color = Color(0x991C1B1F),
                style = MaterialTheme.typography.titleSmall
            )
            TextButton(onClick = onDismiss, contentPadding = PaddingValues(10.dp, 5.dp, 10.dp, 5.dp)) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        }
        // Caps the speaker area at 220dp. Past that the column scrolls, and the fade below is
        // drawn over its bottom edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 220.dp)
        ) {
            // The alpha drops to 0.55 during a refresh, giving a visible cue for the disabled
            // state set by enabled.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(if (!speakers.isRefreshing) 1.0f else 0.55f)
                    .verticalScroll(scrollState)
            ) {
                // The cards wrap onto new lines with 10dp gaps both between cards and between
                // lines.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Items are drawn in list order (the first commit's flow-row content, SpeakerFlowRowContent):
                    // the own speaker gets save / merge only while the server has no operation on it
                    // (is_operation); otherwise it is a card like the others, without delete.
                    speakers.speakers.filterNotNull().forEach { speaker ->
                        if (speaker.isSelf == true && speaker.isOperation != true) {
                            // This layout has no select, edit or delete; its only actions are
                            // saving or merging the own speaker.
                            SpeakerRow(
                                item = speaker,
                                enabled = enabled,
                                onSave = { onSaveSelf(speaker) },
                                onMerge = { onMergeSelf(speaker) }
                            )
                        } else {
                            // The explicit null check means nothing is highlighted while
                            // selectedSpeakerId is null.
                            SpeakerCard(
                                item = speaker,
                                enabled = enabled,
                                selected = speakers.selectedSpeakerId != null && speakers.selectedSpeakerId == speaker.id,
                                onClick = { onSelectSpeaker(speaker) },
                                onEdit = { onEditSpeaker(speaker) },
                                onDelete = if (speaker.isSelf == true) null else { { onDeleteSpeaker(speaker) } }
                            )
                        }
                    }
                }
            }
            // 下にまだ続きがあることを示すフェード
            if (scrollState.canScrollForward) {
                // A 48dp gradient from transparent to white. It is shown only while more content
                // lies below, so it disappears once the list is scrolled to the end.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(48.dp)
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color.White)))
                )
            }
        }
        // A 0.6dp grey line between two 12dp spacers separates the list from the input.
        Spacer(modifier = Modifier.height(12.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.6.dp)
                .background(Color(0xFFF5F5F5), RectangleShape)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The input row is clipped to a 16dp rounded shape, so the inputBackgroundColor fill forms
        // a pill behind both the field and the button.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(inputBackgroundColor, RectangleShape)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // On the IME Done action the text is trimmed before use: "  Ann " sends "Ann", and
            // whitespace alone sends nothing. The field is not cleared here; inputName is reset
            // only when its remember keys change.
            TextField(
                value = inputName,
                onValueChange = { inputName = it },
                modifier = Modifier
                    .weight(1f)
                    .onFocusChanged { isInputFocused = it.isFocused },
                enabled = enabled,
                placeholder = { Text(stringResource(R.string.speaker_name_hint)) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    val name = inputName.trim()
                    if (name.isNotEmpty()) {
                        onCreateSpeaker(name)
                    }
                }),
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent
                )
            )
            // The button is black and clickable only when the trimmed text is non-empty, and it is
            // clickable only outside a refresh. Otherwise it is grey with no click handler.
            Box(
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(
                        if (inputName.trim().isNotEmpty()) Color.Black else Color(0xFFD0D0D0),
                        RectangleShape
                    )
                    .then(
                        if (!speakers.isRefreshing && inputName.trim().isNotEmpty()) {
                            // The click trims inputName again, so the callback receives the text
                            // as it is when clicked.
                            Modifier.clickable {
                                val name = inputName.trim()
                                if (name.isNotEmpty()) {
                                    onCreateSpeaker(name)
                                }
                            }
                        } else {
                            Modifier
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // With tint set to Unspecified, no tint is applied, so the icon keeps its own
                // white stroke on the black or grey circle.
                Icon(
                    imageVector = sendIcon,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }
}

// ── Speaker row ──

@Composable
fun SpeakerRow(
    item: SpeakerListItem,
    enabled: Boolean,
    onSave: () -> Unit,
    onMerge: () -> Unit,
) {
    // The top-end corner is always 7dp here because this row always carries the MeLabel.
    val shape = RoundedCornerShape(14.dp, 7.dp, 14.dp, 14.dp)
    Box {
        // This box has no click handler; only the two buttons inside it act.
        Box(
            modifier = Modifier
                .border(BorderStroke(1.dp, cardBorderColor), shape)
                .clip(shape)
                .padding(horizontal = 20.dp, vertical = 13.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name is capped at 160dp so a long name cannot push the buttons out of the
                // row.
                Text(
                    text = item.name,
                    modifier = Modifier.widthIn(max = 160.dp),
                    color = Color(0xFF1C1B1F),
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 15.sp, fontWeight = FontWeight.Medium)
                )
                Spacer(modifier = Modifier.width(15.dp))
                // A 1dp by 20dp vertical line, with 15dp spacers on either side, separates the
                // name from the buttons.
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(20.dp)
                        .background(Color(0xFFEBEBEB), RectangleShape)
                )
                Spacer(modifier = Modifier.width(15.dp))
                // The check button calls onSave and is disabled during a refresh. Its zero content
                // padding keeps it tight against the spacers.
                TextButton(onClick = onSave, enabled = enabled, contentPadding = PaddingValues(0.dp, 0.dp, 0.dp, 0.dp)) {
                    Icon(Icons.Default.Check, contentDescription = null)
                }
                Spacer(modifier = Modifier.width(20.dp))
                // The add button calls onMerge under the same enabled rule as the save button.
                TextButton(onClick = onMerge, enabled = enabled, contentPadding = PaddingValues(0.dp, 0.dp, 0.dp, 0.dp)) {
                    Icon(Icons.Default.Add, contentDescription = null)
                }
            }
        }
        // Drawn after the bordered box so it overlaps that box's top-end corner.
        MeLabel(Modifier.align(Alignment.TopEnd))
    }
}

// ── Style constants ──

val cardBorderColor: Color = Color(0x1A1C1B1F)

/**
 * Background of the rounded name-input row in ParticipantsContent.
 */
val inputBackgroundColor: Color = Color(0xFFF5F5F7)

/**
 * The corners run top-start, top-end, bottom-end, bottom-start: 2, 7, 2, 7dp. The 7dp top-end
 * corner matches the 7dp corner of the own speaker's card, where the label sits.
 */
val meLabelShape: RoundedCornerShape = RoundedCornerShape(2.dp, 7.dp, 2.dp, 7.dp)

// ── Icons & helpers ──

// 送信ボタン用の上向き矢印
val sendIcon: ImageVector = ImageVector.Builder(
    defaultWidth = 17.dp,
    defaultHeight = 17.dp,
    viewportWidth = 17f,
    viewportHeight = 17f
).apply {
    // The path is drawn as a stroke only (fill is null), in white, 1.8 units wide, with round caps
    // and joins.
    path(
        fill = null,
        stroke = SolidColor(Color.White),
        strokeLineWidth = 1.8f,
        strokeLineCap = StrokeCap.Round,
        strokeLineJoin = StrokeJoin.Round,
        strokeLineMiter = 4.0f
    ) {
        // In the 17 by 17 viewport the shaft runs at x = 8.4 from y = 13.8 up to 3.0. Two strokes
        // then start again from the tip at (8.4, 3.0) and go to (4.2, 7.2) and (12.6, 7.2). Each
        // moves 4.2 units in both x and y, so the two arms meet at the tip at 45 degrees.
        moveTo(8.4f, 13.8f)
        verticalLineTo(3.0f)
        moveTo(8.4f, 3.0f)
        lineTo(4.2f, 7.2f)
        moveTo(8.4f, 3.0f)
        lineTo(12.6f, 7.2f)
    }
}.build()
