/*
 * Two unrelated helpers: a click action that writes into a four-slot code and moves the selection
 * forward, and a feedback submit that copies the form's state and launches the upload in the
 * feedback view model's scope.
 */
package ai.eltano.ui.login

import app.feedback.FeedbackViewModel
import app.feedback.submitFeedback
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class LoginCodeInputAction(
    private val isVerifying: Boolean,
    private val onCodeReady: (String) -> Unit,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val selectedIndex: MutableIntState,
    private val code: MutableState<List<String>>,
) : Function0<Unit> {
    override fun invoke() {
        // Index 4 is past the last slot, and clicks are also ignored while a code is being
        // verified.
        if (selectedIndex.intValue >= 4 || isVerifying) return
        code.value = code.value.toMutableList().also { it[selectedIndex.intValue] = "0" }
        // Slot 3 is the last: ["1","2","3","0"] is handed on as "1230". The index stays at 3, so a
        // further click hands the code on again.
        if (selectedIndex.intValue == 3) {
            onCodeReady(code.value.joinToString(""))
            focusManager.clearFocus()
            keyboardController?.hide()
        } else {
            selectedIndex.intValue++
        }
    }
}

internal fun submit(
    emails: MutableState<Set<String>>,
    feedbackVM: FeedbackViewModel,
    attachmentUris: MutableState<List<Uri>>,
    canSubmit: Boolean,
    description: MutableState<String>,
    isChecked: MutableState<Boolean>,
) {
    if (canSubmit) {
        val emailList = emails.value.toList()
        // A blank description is sent as null.
        val desc = description.value.takeUnless { it.isBlank() }
        val checked = isChecked.value
        val uris = attachmentUris.value
        feedbackVM.viewModelScope.launch {
            feedbackVM.submitFeedback(uris, checked, emailList, desc)
        }
    }
}
