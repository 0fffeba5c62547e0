/*
 * Toast helpers. One logs and shows the login state's message and does nothing when it is null.
 * The other toasts the message of a feedback Error state and ignores every other state.
 */
package ai.eltano.ui.login

import app.feedback.Error
import app.feedback.FeedbackState
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import state.SharedState

internal class LoginErrorToastCoroutine(
    private val uiState: MutableState<LoginUiState>,
    private val context: Context,
) {
    operator fun invoke() {
        uiState.value.message?.let {
            SharedState.DEFAULT_KEY.debug("message: $it")
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        }
    }
}

internal fun showFeedbackError(state: MutableState<FeedbackState>, context: Context) {
    if (state.value is Error) {
        Toast.makeText(context, (state.value as Error).message, Toast.LENGTH_SHORT).show()
    }
}
