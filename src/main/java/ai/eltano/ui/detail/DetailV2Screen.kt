@file:JvmName("DetailV2ScreenKt")

package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.asr.local.LocalAsrDownloadStatus
import ai.eltano.server.model.CardItem
import ai.eltano.ui.detail.components.CardDetailHeader
import ai.eltano.ui.language.SpeakLanguageEnum
import app.asr.DownloadFailed
import app.asr.ExtractionFailed
import app.asr.NoModelForLanguage
import app.asr.TranscriptionException
import app.language.SpeakLanguageItem
import app.language.SpeakLanguagePicker
import app.language.getSpeakLanguage
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * The detail screen's state setters that its click handlers call (the minified build outlined the
 * delegated-property setters of the screen's `expanded` and `visible` flags).
 */
fun setExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun setVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The offline model's download state (AsrDownloadLauncher restarts it): the download with its
 * percentage, the extraction (no measurable progress), and once the model is in place the action
 * that carries on with the transcription ([onRetry]).
 */
@Composable
fun showAsrDownloadStatus(status: LocalAsrDownloadStatus, progress: Float, onRetry: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        when (status) {
            LocalAsrDownloadStatus.DOWNLOADING -> {
                val fraction = progress.coerceIn(0f, 1f)
                showProgressRow(stringResource(R.string.basic_transcription_model_download), "${(fraction * 100).roundToInt()}%", fraction)
            }
            LocalAsrDownloadStatus.EXTRACTING -> {
                showProgressRow(stringResource(R.string.basic_transcription_model_download), "", null)
            }
            LocalAsrDownloadStatus.COMPLETED -> {
                TextButton(onClick = onRetry) {
                    Text(stringResource(R.string.basic_transcription_failed_retry))
                }
            }
        }
    }
}

/**
 * A label with its value on one line and a progress bar under it; a null [progress] shows the
 * indeterminate bar.
 */
@Composable
fun showProgressRow(label: String, value: String, progress: Float?) {
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(label)
            Text(value)
        }
        Spacer(Modifier.height(6.dp))
        if (progress != null) {
            LinearProgressIndicator(progress = { progress.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
        } else {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * The speaking languages offered for a recording: a tap hands the language to [onSelect];
 * picking the current one again closes the list ([onDismiss]).
 */
@Composable
fun showSpeakLanguageNames(languages: List<*>, onSelect: (Any?) -> Unit, onDismiss: () -> Unit) {
    val current = getSpeakLanguage()
    LazyColumn(Modifier.fillMaxWidth()) {
        itemsIndexed(languages) { index, item ->
            val language = item as SpeakLanguageEnum
            SpeakLanguageItem(language, language == current, index < languages.size - 1) {
                if (language == current) onDismiss() else onSelect(language)
            }
        }
    }
}

/**
 * The speaking-language sheet of the detail screen; [code] is the recording's language code
 * (blank or unknown: the stored choice).
 */
@Composable
fun showSpeakLanguagePicker(code: String, onSelect: (Any?) -> Unit, onDismiss: () -> Unit) {
    val initial = SpeakLanguageEnum.findByCode(code) ?: getSpeakLanguage()
    SpeakLanguagePicker(onLanguageSelected = { onSelect(it) }, onDismiss = onDismiss, initial = initial)
}

/**
 * The local transcription failed: the cause in words, with retry and close.
 */
@Composable
fun showTranscriptionFailure(error: TranscriptionException, onRetry: () -> Unit, onDismiss: () -> Unit) {
    val message = when (error) {
        is DownloadFailed -> stringResource(R.string.export_audio_download_fail)
        is ExtractionFailed -> error.message ?: error.toString()
        is NoModelForLanguage -> stringResource(R.string.basic_transcription_modify_language)
        else -> error.message ?: error.toString()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onRetry) { Text(stringResource(R.string.retry)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.basic_transcription_cancel)) } },
        text = { Text(message) },
    )
}

/**
 * The recording's header in the detail (CardItemContent restarts it): title, time and length, the
 * recording's speakers (a long press hands the speaker to [onSpeakerLongClicked], which opens the
 * speaker editing), and, when [showRecordingSummaryCardView] is set, the summary card up to
 * [showRecordingSummaryCardSize] dp high.
 */
@OptIn(ExperimentalFoundationApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
@Composable
fun showRecordingHeader(
    item: CardItem,
    showRecordingSummaryCardView: Boolean,
    showRecordingSummaryCardSize: Float,
    onSpeakerLongClicked: (Any?) -> Unit,
    modifier: Modifier,
) {
    Column(modifier.fillMaxWidth()) {
        CardDetailHeader(
            id = item.id.toString(),
            title = item.title.orEmpty(),
            location = item.location?.let { it.address ?: it.city },
            createdTime = item.createdTime,
            duration = item.audioInfo?.duration?.toLong(),
            modifier = Modifier.fillMaxWidth(),
            isEditable = false,
            onTitleChange = {},
        )
        val speakers = item.speakerList.orEmpty()
        if (speakers.isNotEmpty()) {
            FlowRow(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                speakers.forEach { speaker ->
                    Text(
                        text = speaker.name ?: speaker.detectedSpeakerLabel?.let { "Speaker ${it + 1}" }.orEmpty(),
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.combinedClickable(onClick = {}, onLongClick = { onSpeakerLongClicked(speaker) }).padding(4.dp),
                    )
                }
            }
        }
        val summary = item.textInfo?.summary
        if (showRecordingSummaryCardView && !summary.isNullOrBlank()) {
            Card(Modifier.fillMaxWidth().padding(16.dp).heightIn(max = showRecordingSummaryCardSize.dp)) {
                Text(summary, modifier = Modifier.padding(12.dp))
            }
        }
    }
}
