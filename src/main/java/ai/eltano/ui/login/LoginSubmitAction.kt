/*
 * Validates a trimmed username and submits it through onCompleteUserSetup, using isSubmitting to
 * block repeat taps until either callback clears it.
 */
package ai.eltano.ui.login

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

fun loginSubmitAction(
    isSubmitting: MutableState<Boolean>,
    userNameInput: MutableState<String>,
    context: Context,
    nameErrorMessage: String,
    currentUsername: String,
    onLoginSuccess: () -> Unit,
    onCompleteUserSetup: (String, () -> Unit, (Int, String?) -> Unit) -> Unit
): () -> Unit = {
                    if (!isSubmitting.value) {
                        // Trimmed first, so surrounding spaces neither count toward the limit nor
                        // make a name differ from currentUsername.
                        val username = userNameInput.value.trim()
                        when {
                            username.isEmpty() -> Toast.makeText(context, nameErrorMessage, Toast.LENGTH_SHORT).show()
                            // The limit is 24 UTF-8 bytes, not characters: eight 3-byte CJK
                            // characters give 24 and pass, nine give 27 and fail.
                            username.utf8Length() > 24 -> Toast.makeText(context, nameErrorMessage, Toast.LENGTH_SHORT).show()
                            // An unchanged name succeeds at once without calling
                            // onCompleteUserSetup.
                            username == currentUsername -> onLoginSuccess()
                            else -> {
                                isSubmitting.value = true
                                onCompleteUserSetup(
                                    username,
                                    {
                                        isSubmitting.value = false
                                        onLoginSuccess()
                                    },
                                    { _, message ->
                                        isSubmitting.value = false
                                        // The error code is ignored; only the message is shown.
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                                    }
                                )
                            }
                        }
                    }
                }

// Length of the string in UTF-8 bytes
private fun String.utf8Length(): Int {
    var length = 0
    for (ch in this) {
        // A surrogate counts 2, so a pair such as an emoji totals 4; likewise "é" is 2 and "中" is
        // 3.
        length += if (ch <= '\u007f') 1 else if (ch <= '\u07ff') 2 else if (ch.isSurrogate()) 2 else 3
    }
    return length
}
