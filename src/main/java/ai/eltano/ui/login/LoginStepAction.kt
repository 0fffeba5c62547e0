/*
 * Builds click handlers for login steps, each a closure that writes its result into Compose state
 * passed in by the caller.
 */
package ai.eltano.ui.login

import ai.eltano.utils.ReviewEnvironmentState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.regex.Pattern

fun loginStepAction(
    state: MutableState<ReviewEnvironmentState>,
    stateNow: MutableState<LoginEntryAction?>,
    resolvedState: MutableState<Boolean>
): () -> Unit = {
                    var now = state
                    val startTime = when {
                        // A resolved review state sets no entry step and flags resolvedState;
                        // otherwise the email step is chosen and resolvedState is left as it is.
                        now.value.isResolved -> null
                        else -> LoginEntryAction.Email
                    }
                    stateNow.value = startTime
                    if (now.value.isResolved) {
                        resolvedState.value = true
                    }
                }

fun emailSubmitAction(
    viewModel: AuthViewModel,
    email: MutableState<String>,
    emailError: MutableState<Boolean>
): () -> Unit = {
                    val value = email.value
                    if (Pattern.compile("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matcher(value).matches()) {
                        emailError.value = false
                        viewModel.sendEmailCode(email.value)
                    } else {
                        emailError.value = true
                    }
                }

/**
 * Runs onAction first, then sets intState to 28 and raises counterState by one.
 */
fun counterStepAction(
    onAction: () -> Unit,
    intState: MutableIntState,
    counterState: MutableIntState
): () -> Unit = {
                    onAction()
                    intState.intValue = 28
                    counterState.intValue = counterState.intValue + 1
                }
