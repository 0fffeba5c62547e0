@file:JvmName("AccountScreenKt")

package account

import ai.eltano.R
import ai.eltano.ui.detail.components.SequentialAction
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import em.StringUtils

const val DEFAULT_INDEX = 0

const val DEFAULT_OFFSET = 0

/**
 * Draws the account screen and its delete dialog: the editable name, the read-only e-mail and the
 * delete button. Leaving (the back arrow or system back) saves an edited name first. A deleted
 * account ends the session and calls [onConfirmDelete]; [onConfirmLogout] is called after a
 * logout started here (none when null).
 */
@Composable
fun accountScreen(
    onBack: () -> Unit,
    isDeleting: Boolean,
    onConfirmLogout: (() -> Unit)?,
    onConfirmDelete: () -> Unit,
) {
    val viewModel: AccountViewModel = hiltViewModel()
    val context = LocalContext.current
    val uiState = viewModel.state.collectAsState()
    val state by uiState
    // Taken from the first state only: the name the screen compares edits against.
    val initialName = remember { state.typedConfirm }
    val showDeleteDialog = remember { mutableStateOf(isDeleting) }
    val deleteFailed = state.error
    val leave = { handleConfirm(initialName, viewModel, onBack, onConfirmLogout ?: {}, uiState) }
    BackHandler { leave() }

    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF8F8F8))
            .systemBarsPadding()
            .padding(horizontal = 16.dp),
    ) {
        Box(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            IconButton(onClick = leave, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
            }
            Text(stringResource(R.string.account), modifier = Modifier.align(Alignment.Center), fontSize = 22.sp)
        }
        Text(stringResource(R.string.name), modifier = Modifier.padding(top = 16.dp), color = Color.Gray, fontSize = 14.sp)
        OutlinedTextField(
            value = state.typedConfirm,
            onValueChange = viewModel::updateName,
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            enabled = !state.isLoading,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
        Text(stringResource(R.string.email), color = Color.Gray, fontSize = 14.sp)
        OutlinedTextField(
            value = state.email,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            enabled = false,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
        if (deleteFailed != null) {
            Text(deleteFailed, color = Color(0xFFFF4444), fontSize = 13.sp)
        }
        Spacer(Modifier.weight(1f))
        Button(
            onClick = {
                // Deleting the account is refused while a recording runs, as logging out is.
                if (viewModel.speechRecordingManager.isRecording.value) {
                    Toast.makeText(context, R.string.logout_blocked_recording, Toast.LENGTH_SHORT).show()
                } else {
                    setFlag(showDeleteDialog, true)
                }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = !state.isLoading,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF4444), contentColor = Color.White),
        ) {
            Text(stringResource(R.string.delete_account))
        }
        Spacer(Modifier.height(24.dp))
    }

    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { setFlag(showDeleteDialog, false) },
            confirmButton = {
                TextButton(onClick = {
                    setFlag(showDeleteDialog, false)
                    viewModel.deleteAccount(onDeleted = onConfirmDelete)
                }) {
                    Text(stringResource(R.string.delete_confirm_button), color = Color(0xFFFF4444))
                }
            },
            dismissButton = {
                TextButton(onClick = { setFlag(showDeleteDialog, false) }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.delete_account_confirm_title)) },
            text = { Text(stringResource(R.string.delete_account_confirm_message)) },
        )
    }
}

fun setFlag(mutableState: MutableState<Boolean>, flag: Boolean) {
    mutableState.value = flag
}

fun handleConfirm(
    confirmWord: String,
    viewModel: AccountViewModel,
    onBack: () -> Unit,
    onConfirm: () -> Unit,
    mutableState: State<AccountState?>,
) {
    // Throws if the state value is null. Every branch reads typedConfirm again from the state, not
    // from a cached copy.
    val e1 = mutableState.value!!.typedConfirm == confirmWord
    val isErrorVisible =
        !e1 && !StringUtils.isBlankOrEmpty(mutableState.value!!.typedConfirm)
    // Example with confirmWord "a": typing "b" goes to confirmEmail, and the callbacks are not
    // called here but are handed on. Typing "a" calls onBack then onConfirm. Typing nothing calls
    // dismissError first, then both callbacks.
    if (isErrorVisible) {
        viewModel.confirmEmail(SequentialAction(onBack, onConfirm, 2))
        return
    }
    val e2 = !e1 && StringUtils.isBlankOrEmpty(mutableState.value!!.typedConfirm)
    if (!e2) {
        onBack.invoke()
        onConfirm.invoke()
        return
    }
    viewModel.dismissError(confirmWord)
    onBack.invoke()
    onConfirm.invoke()
}
