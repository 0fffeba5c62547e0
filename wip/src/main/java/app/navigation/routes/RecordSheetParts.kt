@file:OptIn(ExperimentalMaterial3Api::class)
package app.navigation.routes

import ai.eltano.R
import android.content.Context
import android.net.Uri
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.cardlist.DiscussViewModel
import app.cardlist.RecordingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import state.SharedState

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

/** A change of the recording flag while the sheet shows: a running recording gets its data back (RestoreRecordingEffect kind 1). */
suspend fun onRefreshRequested(recordingViewModel: RecordingViewModel, refreshRequested: Boolean) {
    if (refreshRequested) {
        SharedState.DEFAULT_KEY.log("检测到录音状态变化，正在录音，尝试恢复数据")
        recordingViewModel.restoreRecordingIfActive()
    }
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
        navController.navigate("main") { launchSingleTop = true }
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
