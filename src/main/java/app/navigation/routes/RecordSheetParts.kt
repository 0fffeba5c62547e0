@file:OptIn(ExperimentalMaterial3Api::class)
package app.navigation.routes

import ai.eltano.R
import ai.eltano.service.model.FlagData
import android.content.Context
import android.net.Uri
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.cardlist.DiscussViewModel
import app.cardlist.RecordingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/*
 * The parts of the "record" sheet (NavContentLambda id 2) around RecordScreenContent: its two
 * confirmation dialogs, its open / close handshake with DiscussViewModel.showRecordScreen and its
 * effects.
 */

/** The record screen closed (showRecordScreen turned false): the "record" entry leaves the back stack. */
suspend fun closeWhenInactive(isActive: Boolean, navController: NavHostController) {
    if (!isActive) {
        navController.popBackStack("record", inclusive = true)
    }
}

/**
 * Keeps the sheet in step with the record screen: shown while it is active, hidden once a close was
 * asked for ([hideRequested], which also lets the sheet take the Hidden value).
 */
suspend fun syncSheetVisibility(sheetState: SheetState, hideRequested: MutableState<Boolean>, isActive: Boolean) {
    if (hideRequested.value || !isActive) {
        if (sheetState.currentValue != SheetValue.Hidden) sheetState.hide()
    } else if (sheetState.currentValue == SheetValue.Hidden) {
        sheetState.show()
    }
}

/**
 * A change of the recording flag while the sheet shows: a running recording gets its data back. Runs the first
 * commit's effect, RestoreRecordingEffect kind 1, on the flag's value.
 */
suspend fun onRefreshRequested(recordingViewModel: RecordingViewModel, refreshRequested: Boolean) {
    @Suppress("UNCHECKED_CAST")
    val effect = RestoreRecordingEffect(recordingViewModel, mutableStateOf(refreshRequested), null, 1)
        as suspend CoroutineScope.() -> Unit
    coroutineScope { effect() }
}

/** The sheet's dismiss request: lets the sheet hide and closes the record screen. */
fun requestClose(discussViewModel: DiscussViewModel, hideRequested: MutableState<Boolean>) {
    hideRequested.value = true
    discussViewModel.setShowRecordScreen(false)
}

/**
 * The picked audio file's handler (for rememberFilePickLauncher): hands the file to the recording
 * view model on [scope]; a cancelled pick (null) does nothing.
 */
fun filePickHandler(scope: CoroutineScope, context: Context, recordingViewModel: RecordingViewModel): (Uri?) -> Unit = { uri ->
    if (uri != null) {
        scope.launch { recordingViewModel.importAudioFile(context, uri) }
    }
}

// The discard dialog: the recording is dropped and the record screen closes.

@Composable
fun ConfirmDialogButton(
    recordingViewModel: RecordingViewModel,
    discussViewModel: DiscussViewModel,
    showConfirmDialog: MutableState<Boolean>,
) {
    TextButton(onClick = {
        showConfirmDialog.value = false
        recordingViewModel.cancelRecording()
        discussViewModel.setShowRecordScreen(false)
    }) { Text(stringResource(R.string.discard_recording_confirm_action)) }
}

@Composable
fun ConfirmDialogDismissButton(showConfirmDialog: MutableState<Boolean>) {
    TextButton(onClick = { showConfirmDialog.value = false }) { Text(stringResource(R.string.cancel)) }
}

@Composable
fun ConfirmDialogTitle() {
    Text(stringResource(R.string.stop_recording_confirm_title))
}

@Composable
fun ConfirmDialogText() {
    Text(stringResource(R.string.record_discard_confirm_message))
}

// The leave dialog: the recording stops and is saved, the record screen closes and the app shows
// the card list.

@Composable
fun NavigateDialogButton(
    recordingViewModel: RecordingViewModel,
    discussViewModel: DiscussViewModel,
    navController: NavHostController,
    showNavigateDialog: MutableState<Boolean>,
) {
    TextButton(onClick = {
        showNavigateDialog.value = false
        recordingViewModel.stopAndUploadListenTogether()
        discussViewModel.setShowRecordScreen(false)
        navController.popBackStack()
    }) { Text(stringResource(R.string.basic_transcription_leave_confirm)) }
}

@Composable
fun NavigateDialogDismissButton(showNavigateDialog: MutableState<Boolean>) {
    TextButton(onClick = { showNavigateDialog.value = false }) {
        Text(stringResource(R.string.basic_transcription_leave_cancel))
    }
}

@Composable
fun NavigateDialogTitle() {
    Text(stringResource(R.string.basic_transcription_leave_title))
}

@Composable
fun NavigateDialogText() {
    Text(stringResource(R.string.stop_recording_confirm_message))
}

// The record sheet's content.

/**
 * The "record" sheet's content (NavContentLambda id 2): the running recording's time and state, its
 * live transcript and its controls: pause / resume, a flag (a tap marks the moment, a press held
 * for 200 ms or more marks the range it was held for), save (stops the recording and uploads it),
 * discard (asks first, [showConfirmDialog]) and, in the options menu ([showOptions]), the import of
 * an audio file ([onPickFile]). Closing the sheet while a recording runs asks whether to stop and
 * save it ([showNavigateDialog]); with nothing recorded it just closes. While [uploadState] says the
 * recording is being handed on, the controls wait.
 *
 * [isRecording] is whether the Scribe recorder records, [sessionState] whether any recording runs,
 * [timerState] its time in ms, [segmentsState] the recognised text so far, [summaryState] the marks
 * set so far.
 */
@Composable
fun RecordScreenContent(
    isRecording: Boolean,
    recordingViewModel: RecordingViewModel,
    discussViewModel: DiscussViewModel,
    navController: NavHostController,
    onPickFile: () -> Unit,
    sessionState: Boolean,
    timerState: Long,
    segmentsState: List<*>,
    uploadState: Boolean,
    summaryState: List<*>,
    showNavigateDialog: MutableState<Boolean>,
    showConfirmDialog: MutableState<Boolean>,
    showOptions: MutableState<Boolean>,
) {
    val paused by recordingViewModel.recordingManager.isPaused.collectAsState()
    val busy = uploadState
    // The sheet's recording: the first commit's starter (ResetRecordingAction mode 2, a "listen together" phone
    // recording) has no caller in the tree, so the sheet opened with nothing recording starts it here when the
    // microphone is granted (else it stays "preparing", with the import of an audio file).
    val context = LocalContext.current
    LaunchedEffect(recordingViewModel) {
        if (!recordingViewModel.recordingManager.isRecording.value &&
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            recordingViewModel.startListenTogether()
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = {
                if (isRecording || sessionState) {
                    showNavigateDialog.value = true
                } else {
                    recordingViewModel.cancelRecording()
                    discussViewModel.setShowRecordScreen(false)
                    navController.popBackStack()
                }
            }) { Icon(Icons.Default.Close, contentDescription = stringResource(R.string.close)) }
            Text(
                text = stringResource(
                    when {
                        !sessionState -> R.string.preparing_to_record
                        paused -> R.string.recording_paused
                        else -> R.string.main_service_message_recording
                    },
                ),
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
            )
            Box {
                IconButton(onClick = { showOptions.value = true }, enabled = !busy) {
                    Icon(Icons.Default.MoreVert, contentDescription = stringResource(R.string.detail_more))
                }
                DropdownMenu(expanded = showOptions.value, onDismissRequest = { showOptions.value = false }) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.record_import_audio)) },
                        // The sheet records as soon as it opens: an imported file is queued as a card of its own
                        // while the recording goes on (importAudioFile).
                        enabled = true,
                        onClick = {
                            showOptions.value = false
                            onPickFile()
                        },
                    )
                }
            }
        }
        Text(formatRecordingTime(timerState), style = MaterialTheme.typography.displaySmall)
        if (summaryState.isNotEmpty()) {
            Text(
                stringResource(R.string.record_flag_count, summaryState.size),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        val transcript = segmentsState.mapNotNull { it?.toString()?.takeIf(String::isNotBlank) }.joinToString(" ")
        if (transcript.isNotEmpty()) {
            Text(
                transcript,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.fillMaxWidth().heightIn(max = 240.dp).verticalScroll(rememberScrollState()),
            )
        }
        if (busy) {
            CircularProgressIndicator()
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = { showConfirmDialog.value = true }, enabled = sessionState && !busy) {
                Text(stringResource(R.string.record_discard))
            }
            // Pauses the Scribe's recording on the recorder, else the phone's (SpeechRecordingManager).
            IconButton(
                onClick = {
                    if (paused) recordingViewModel.recordingManager.resumeRecording()
                    else recordingViewModel.recordingManager.pauseRecording()
                },
                enabled = sessionState && !busy,
            ) {
                Icon(
                    painterResource(if (paused) R.drawable.ic_play else R.drawable.ic_pause),
                    contentDescription = stringResource(if (paused) R.string.record_resume else R.string.record_pause),
                )
            }
            Box(
                Modifier
                    .size(48.dp)
                    .pointerInput(recordingViewModel, sessionState) {
                        if (!sessionState) return@pointerInput
                        detectTapGestures(onPress = {
                            startFlagPress(recordingViewModel)
                            tryAwaitRelease()
                            endFlagPress(recordingViewModel)
                        })
                    },
                contentAlignment = Alignment.Center,
            ) {
                Icon(painterResource(R.drawable.ic_record_flag), contentDescription = stringResource(R.string.flag))
            }
            Button(
                onClick = {
                    recordingViewModel.stopAndUploadListenTogether()
                    discussViewModel.setShowRecordScreen(false)
                    navController.popBackStack()
                },
                enabled = sessionState && !busy,
            ) { Text(stringResource(R.string.record_save)) }
        }
    }
}

/** "mm:ss", or "h:mm:ss" from an hour on. */
internal fun formatRecordingTime(ms: Long): String {
    val total = (ms / 1000).coerceAtLeast(0)
    val hours = total / 3600
    val minutes = total % 3600 / 60
    val seconds = total % 60
    return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%02d:%02d".format(minutes, seconds)
}

/** The flag is pressed: the press starts at the current recording time (RecordingActions kind 4). */
internal fun startFlagPress(vm: RecordingViewModel) {
    vm.listenTogetherEnabled.value = true
    vm.scribeFileId = vm.recordingManager.recordingTime.value
}

/**
 * The flag is released (RecordingActions kind 5): a press shorter than 200 ms marks the moment, a
 * longer one the range it was held for; a release without a started press adds nothing.
 */
internal fun endFlagPress(vm: RecordingViewModel) {
    vm.listenTogetherEnabled.value = false
    val start = vm.scribeFileId ?: return
    val end = vm.recordingManager.recordingTime.value
    if (end - start < 200L) {
        vm.addFlagToListenTogether()
    } else {
        vm.updateFlagMarks(FlagData(start, end))
        vm.saveRecordingData()
    }
    vm.scribeFileId = null
}
