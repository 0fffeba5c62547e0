package app.speaker

import ai.eltano.R
import ai.eltano.server.model.response.SpeakerListItem
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/*
 * The two forms of the speaker sheet ([SpeakerListSheetContent] kinds 0 and 1), as the sheet's
 * content hands them a speaker, the card's speakers and one callback taking two speakers:
 * [SpeakerRow] renames (the speaker and the speaker with its new name) and [SpeakerCountRow]
 * merges (the source speaker and the chosen target). They follow the first commit's
 * SpeakerDialogs.renameContent / mergeContent.
 */

private val speakerTextColor = Color(0xFF1C1B1F)
private val speakerHintColor = Color(0x991C1B1F)

/**
 * Rename form: a text field starting at the speaker's name beside a confirm button, plus a tip
 * that only the user's own speaker shows. A name confirms when it is non-empty after trimming,
 * differs from the current name and no other speaker (by id) has it exactly.
 */
@Composable
fun SpeakerRow(
    speaker: SpeakerListItem,
    speakers: List<SpeakerListItem>,
    onSpeakerAction: (SpeakerListItem, SpeakerListItem) -> Unit,
    modifier: Modifier,
) {
    // The entry starts again from the speaker's name when the speaker's id or name changes.
    var nameText by remember(speaker.id, speaker.name) { mutableStateOf(speaker.name) }
    var isFocused by remember { mutableStateOf(false) }
    val trimmedName = nameText.trim()
    val nameTaken = speakers.any { it.id != speaker.id && it.name == trimmedName }
    val canConfirm = trimmedName.isNotEmpty() && trimmedName != speaker.name && !nameTaken
    val confirm = {
        if (canConfirm) {
            onSpeakerAction(speaker, speaker.copy(name = trimmedName))
        }
    }
    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextField(
                value = nameText,
                onValueChange = { nameText = it },
                modifier = Modifier
                    .weight(1f)
                    .onFocusChanged { isFocused = it.isFocused },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { confirm() }),
                shape = RoundedCornerShape(16.dp),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = inputBackgroundColor,
                    unfocusedContainerColor = inputBackgroundColor,
                    disabledContainerColor = inputBackgroundColor,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                ),
            )
            TextButton(onClick = confirm, enabled = canConfirm) {
                Icon(Icons.Default.Check, contentDescription = null)
            }
        }
        if (speaker.isSelf == true) {
            Text(
                text = stringResource(R.string.speaker_change_name_tips),
                modifier = Modifier.padding(horizontal = 16.dp),
                color = speakerHintColor,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Merge picker: the card's other speakers (not the user's own, not the source) as tappable name
 * chips; a tapped one opens a confirmation, whose confirm merges the source into it.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SpeakerCountRow(
    speaker: SpeakerListItem,
    speakers: List<SpeakerListItem>,
    onSpeakerAction: (SpeakerListItem, SpeakerListItem) -> Unit,
    modifier: Modifier,
) {
    var selected by remember { mutableStateOf<SpeakerListItem?>(null) }
    val candidates = speakers.filter { it.isSelf != true && it.id != speaker.id }
    Column(modifier = modifier) {
        Text(
            text = stringResource(R.string.speaker_select_speaker_merge),
            modifier = Modifier.padding(bottom = 12.dp),
            color = speakerTextColor,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Medium),
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            candidates.forEach { candidate ->
                SpeakerNameChip(candidate) { selected = candidate }
            }
        }
        if (candidates.isEmpty()) {
            Text(
                text = stringResource(R.string.detail_transcript_empty),
                color = speakerHintColor,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
    val target = selected
    if (target != null) {
        AlertDialog(
            onDismissRequest = { selected = null },
            confirmButton = {
                TextButton(onClick = {
                    onSpeakerAction(speaker, target)
                    selected = null
                }) {
                    Text(stringResource(R.string.speaker_merge_confirm_ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { selected = null }) {
                    Text(stringResource(R.string.speaker_merge_confirm_cancel))
                }
            },
            title = { Text(stringResource(R.string.speaker_merge)) },
            text = { Text(stringResource(R.string.speaker_merge_confirm_message, speaker.name, target.name)) },
        )
    }
}

/** One speaker's name, 47 high with 14-radius corners and a 1-wide border, tappable. */
@Composable
private fun SpeakerNameChip(item: SpeakerListItem, onClick: () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    Text(
        text = item.name,
        modifier = Modifier
            .height(47.dp)
            .border(BorderStroke(1.dp, cardBorderColor), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 22.dp, vertical = 13.dp),
        color = speakerTextColor,
        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 15.sp, fontWeight = FontWeight.Medium),
    )
}
