/*
 * Waits delayMillis, then requests focus on the given requester; with a null requester it returns
 * at once without waiting.
 */
package ai.eltano.ui.login

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal class DelayedActionCoroutine(
    private val delayMillis: Long,
    private val focusRequester: FocusRequester?,
) {
    suspend operator fun invoke() {
        val requester = focusRequester ?: return
        delay(delayMillis)
        requester.requestFocus()
    }
}
