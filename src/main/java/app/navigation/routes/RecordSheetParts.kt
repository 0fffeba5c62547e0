@file:OptIn(ExperimentalMaterial3Api::class)
package app.navigation.routes

import ai.eltano.R
import ai.eltano.service.model.FlagData
import ai.eltano.service.model.ImageUri
import ai.eltano.ui.component.cameraPermissionView
import ai.eltano.ui.main.composable.captureImage
import ai.eltano.utils.UserSession
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.filled.Camera
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.AssistChip
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import state.SharedState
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
 * The "record" sheet's content (NavContentLambda id 2): starts the sheet's recording, puts the
 * states the first commit's content lambda reads ([app.navigation.routes.RecordScreenContent]:
 * the recording screen and, above it, the meeting-mark tip) into snapshot states, and adds the
 * camera of the recording above it (photos taken while it records go up with it).
 *
 * [isRecording] is whether the Scribe recorder records, [sessionState] whether any recording runs,
 * [timerState] its time in ms, [segmentsState] the recognised text so far, [summaryState] the marks
 * set so far, [uploadState] whether the recording is being handed on. [showNavigateDialog] asks
 * whether to stop and save, [showConfirmDialog] whether to discard; [showOptions] is the content
 * lambda's tip state: the meeting-mark tip shows while the signed-in user's tip flag asks for it,
 * and dismissing it clears the flag on the server (GuideAction kind 1).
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
    LaunchedEffect(Unit) {
        if (UserSession.getUserInfo()?.tipFlag?.shouldShowGuideMeetingMark == true) {
            showOptions.value = true
        }
    }
    val sessionFlow = valueState(sessionState)
    val durationFlow = valueState(timerState)
    val transcriptFlow = valueState(segmentsState)
    val summaryFlow = valueState(summaryState)
    val busyFlow = valueState(uploadState)
    // Closing while a recording runs (phone or Scribe) asks whether to stop and save it (MarkdownCallback kind 1).
    val recordingRuns = isRecording || sessionState
    val content = remember(recordingRuns, recordingViewModel, discussViewModel, navController, onPickFile) {
        app.navigation.routes.RecordScreenContent(
            recordingRuns, recordingViewModel, discussViewModel, navController, onPickFile,
            sessionFlow, durationFlow, transcriptFlow, summaryFlow, busyFlow,
            showNavigateDialog, showConfirmDialog, showOptions,
        ) as @Composable () -> Unit
    }
    Column(Modifier.fillMaxWidth()) {
        RecordSheetCamera(recordingViewModel, sessionState)
        content()
    }
}

/** [value] in a snapshot state that follows it (the content lambda reads its inputs as states). */
@Composable
private fun <T> valueState(value: T): MutableState<T> = remember { mutableStateOf(value) }.apply { this.value = value }

/**
 * The recording screen that the record sheet's content lambda draws (the first commit's
 * g5_2.b, from its caller): the recording's state and time, its live transcript and marks, and
 * its controls: pause / resume ([onPause], [onResume]), a mark (a tap marks the moment, [onFlag];
 * a hold marks the range it was held for, [onFlagPressStart] / [onFlagPressEnd]), discard (asks
 * first, [onDiscard]), close and save ([onClose]: with a recording running it asks whether to
 * stop and save it) and, in the options menu, the import of an audio file ([onImport]). A mark is
 * removed with [onRemoveFlag]. While [busy] says the recording is being handed on, the controls
 * wait.
 *
 * [sessionActive] is whether a recording runs, [recordingRuns] whether closing should ask.
 * [onRemovePicture], [warningText], [gotItText], [onWarningShown] and [onGotIt] are the screen's
 * photo and quota-warning slots: the caller hands no photos and no quota state to the screen (the
 * sheet's camera row shows the photos), so they are not drawn here.
 */
@Composable
fun RecordingScreen(
    sessionActive: Boolean,
    recordingRuns: Boolean,
    durationMs: Long,
    transcript: List<*>,
    flags: List<*>,
    busy: Boolean,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onClose: () -> Unit,
    onDiscard: () -> Unit,
    onImport: () -> Unit,
    onFlag: () -> Unit,
    onFlagPressStart: () -> Unit,
    onFlagPressEnd: () -> Unit,
    onRemovePicture: (Any?) -> Unit,
    onRemoveFlag: (Any?) -> Unit,
    warningText: String,
    gotItText: String,
    onWarningShown: () -> Unit,
    onGotIt: () -> Unit,
    modifier: Modifier?,
) {
    val paused = remember { mutableStateOf(false) }
    val showOptions = remember { mutableStateOf(false) }
    Column(
        modifier = (modifier ?: Modifier).fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = stringResource(R.string.close)) }
            Text(
                text = stringResource(
                    when {
                        !sessionActive -> R.string.preparing_to_record
                        paused.value -> R.string.recording_paused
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
                        onClick = {
                            showOptions.value = false
                            onImport()
                        },
                    )
                }
            }
        }
        Text(formatRecordingTime(durationMs), style = MaterialTheme.typography.displaySmall)
        if (flags.isNotEmpty()) {
            Text(
                stringResource(R.string.record_flag_count, flags.size),
                style = MaterialTheme.typography.bodySmall,
            )
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                flags.filterIsInstance<FlagData>().forEach { flag ->
                    AssistChip(
                        onClick = { onRemoveFlag(flag) },
                        label = {
                            Text(
                                if (flag.start == flag.end) formatRecordingTime(flag.start)
                                else formatRecordingTime(flag.start) + "–" + formatRecordingTime(flag.end),
                            )
                        },
                        trailingIcon = {
                            Icon(
                                Icons.Default.Close,
                                contentDescription = stringResource(R.string.record_remove_flag),
                                modifier = Modifier.size(16.dp),
                            )
                        },
                    )
                }
            }
        }
        val text = transcript.mapNotNull { it?.toString()?.takeIf(String::isNotBlank) }.joinToString(" ")
        if (text.isNotEmpty()) {
            Text(
                text,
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
            TextButton(onClick = onDiscard, enabled = sessionActive && !busy) {
                Text(stringResource(R.string.record_discard))
            }
            IconButton(
                onClick = {
                    if (paused.value) onResume() else onPause()
                    paused.value = !paused.value
                },
                enabled = sessionActive && !busy,
            ) {
                Icon(
                    painterResource(if (paused.value) R.drawable.ic_play else R.drawable.ic_pause),
                    contentDescription = stringResource(if (paused.value) R.string.record_resume else R.string.record_pause),
                )
            }
            val held = remember { mutableStateOf(false) }
            Box(
                Modifier
                    .size(48.dp)
                    .pointerInput(sessionActive) {
                        if (!sessionActive) return@pointerInput
                        detectTapGestures(
                            onPress = {
                                held.value = false
                                tryAwaitRelease()
                                if (held.value) onFlagPressEnd()
                            },
                            onLongPress = {
                                held.value = true
                                onFlagPressStart()
                            },
                            onTap = { onFlag() },
                        )
                    },
                contentAlignment = Alignment.Center,
            ) {
                Icon(painterResource(R.drawable.ic_record_flag), contentDescription = stringResource(R.string.flag))
            }
            Button(onClick = onClose, enabled = sessionActive && !busy) { Text(stringResource(R.string.record_save)) }
        }
    }
}

/**
 * The record sheet's camera: a camera button opens the preview (the first commit's
 * cameraPermissionView, which asks for the camera and hands its bound capture to the view model,
 * ListenTogetherInvoker kind 2); its shutter takes a photo (captureImage), kept with the running
 * recording at its time into the recording, so that the recording's upload carries it
 * (StopRecordingAction). The photos taken so far show as thumbnails; a thumbnail's remove button
 * drops it (ListenTogetherInvoker kind 0).
 */
@Composable
fun RecordSheetCamera(recordingViewModel: RecordingViewModel, sessionActive: Boolean) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val images by recordingViewModel.capturedImages.collectAsState()
    val cameraOn = remember { mutableStateOf(false) }
    val onImageCaptureReady = remember(recordingViewModel) { ListenTogetherInvoker(recordingViewModel, 2) }
    val onRemovePicture = remember(recordingViewModel) { ListenTogetherInvoker(recordingViewModel, 0) }
    val onImageUploaded = rememberUpdatedState<(ImageUri) -> Unit> { image ->
        // The upload places a photo at the recording's start plus its timestamp (MediaUploader.uploadImages).
        recordingViewModel.mutableCapturedImages.value += image.copy(timestamp = recordingViewModel.recordingManager.recordingTime.value)
        recordingViewModel.saveRecordingData()
    }
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = { cameraOn.value = !cameraOn.value }, enabled = sessionActive) {
                Icon(Icons.Default.PhotoCamera, contentDescription = stringResource(R.string.record_camera))
            }
            images.forEach { image ->
                Box(Modifier.size(56.dp)) {
                    AsyncImage(
                        model = image.uri,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize(),
                    )
                    IconButton(
                        onClick = { onRemovePicture(image.uri) },
                        modifier = Modifier.align(Alignment.TopEnd).size(20.dp),
                    ) {
                        Icon(
                            Icons.Default.Close,
                            contentDescription = stringResource(R.string.record_remove_photo),
                            modifier = Modifier.size(14.dp),
                        )
                    }
                }
            }
        }
        if (cameraOn.value && sessionActive) {
            Box(Modifier.fillMaxWidth().height(200.dp)) {
                cameraPermissionView(
                    Modifier.fillMaxSize(),
                    onCameraError = { e ->
                        SharedState.DEFAULT_KEY.error(e, "record sheet camera failed")
                        cameraOn.value = false
                    },
                    onImageCaptureReady = onImageCaptureReady,
                )
                IconButton(
                    onClick = {
                        scope.launch {
                            try {
                                captureImage(cameraOn, recordingViewModel.mutablePendingFlag, context, onImageUploaded)
                            } catch (e: Exception) {
                                SharedState.DEFAULT_KEY.error(e, "record sheet photo failed")
                            }
                        }
                    },
                    enabled = recordingViewModel.mutablePendingFlag.value != null,
                    modifier = Modifier.align(Alignment.BottomCenter).padding(8.dp),
                ) {
                    Icon(Icons.Default.Camera, contentDescription = stringResource(R.string.record_take_photo))
                }
            }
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
