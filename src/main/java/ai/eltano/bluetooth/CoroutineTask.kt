package ai.eltano.bluetooth

import ai.eltano.ui.login.AuthViewModel
import ai.eltano.ui.login.oauthLogin
import android.content.Context

/**
 * The task AuthViewModel.startBluetoothConnection launches in its viewModelScope: the third-party
 * sign-in. The first commit's names are kept: [serverAddress] is the provider ("google", "apple"),
 * [userName] the authorization code it returned, [serverPort] the display name it gave. Its body
 * is AuthViewModel.oauthLogin (account/oauth_login, then the session is saved like an email login).
 */
class CoroutineTask(
    private val viewModel: AuthViewModel,
    private val serverAddress: String?,
    private val userName: String?,
    private val appContext: Context,
    private val serverPort: String?,
) {
    suspend operator fun invoke() {
        viewModel.oauthLogin(serverAddress, userName, appContext, serverPort)
    }
}
