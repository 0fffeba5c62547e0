package ai.eltano.ui.detail

import ai.eltano.ui.login.AuthViewModel
import ai.eltano.ui.login.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The suspend block the login's code sheet launches in the view model's scope once a code is entered
 * (CodeSubmitHandler variant 0). Kind 3 logs in with [code] mailed to [email] for this device
 * (AuthViewModel.verifyEmailCode: loading state, account/login, session saved on success).
 * [completion] is the minified form's continuation slot; Kotlin keeps its own.
 */
class SelectorSuspendBlock(
    private val viewModel: AuthViewModel,
    private val email: String,
    private val code: String,
    private val deviceInfo: DeviceInfo,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            3 -> viewModel.verifyEmailCode(email, code, deviceInfo)
            else -> throw IllegalArgumentException("SelectorSuspendBlock: unknown kind $kind")
        }
    }
}
