package ai.eltano.bluetooth

import ai.eltano.server.model.request.OauthReq
import ai.eltano.ui.login.AuthViewModel
import android.content.Context
import android.os.Build
import kotlinx.coroutines.CancellationException
import state.SharedState

/**
 * The OAuth login that AuthViewModel.startBluetoothConnection launches (the names are the
 * caller's): [serverAddress] is the platform ("google", "apple"), [userName] the authorization
 * code the platform handed out, [serverPort] the user's display name if the platform sent one.
 * The code is exchanged at account/oauth_login and the session saved like an email login.
 */
class CoroutineTask(
    private val viewModel: AuthViewModel,
    private val serverAddress: String?,
    private val userName: String?,
    private val appContext: Context,
    private val serverPort: String?,
) {
    suspend fun invoke() {
        val platform = serverAddress
        val code = userName
        if (platform.isNullOrEmpty() || code.isNullOrEmpty()) {
            viewModel.showError(viewModel.getString(ai.eltano.R.string.login_failed))
            return
        }
        viewModel._uiState.value = viewModel._uiState.value.copy(isLoading = true, error = null)
        try {
            val response = viewModel.userServer.oauthLogin(
                OauthReq(
                    platform = platform,
                    authorizationCode = code,
                    osVersion = "Android ${Build.VERSION.RELEASE}",
                    clientModelName = Build.MODEL,
                    username = serverPort
                )
            )
            viewModel.completeLogin(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "第三方登录异常: $platform")
            viewModel.monitorClient.reportException("method", "oauthLogin", e, "auth")
            viewModel.showError(viewModel.getString(ai.eltano.R.string.login_failed) + ": " + e.message)
        }
    }
}
