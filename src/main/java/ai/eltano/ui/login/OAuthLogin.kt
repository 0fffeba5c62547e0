package ai.eltano.ui.login

import ai.eltano.R
import ai.eltano.utils.buildOauthReq
import ai.eltano.utils.LanguageManager
import android.content.Context
import kotlinx.coroutines.CancellationException
import state.SharedState

/**
 * Exchanges a third-party authorization [code] of [platform] ("google", "apple") for an app
 * session (account/oauth_login), then saves it like an email login. [username] is the name the
 * provider gave, if any. A missing platform or code shows the login failure and sends nothing.
 */
internal suspend fun AuthViewModel.oauthLogin(platform: String?, code: String?, context: Context, username: String?) {
    if (platform.isNullOrBlank() || code.isNullOrBlank()) {
        showError(LanguageManager.getString2(context, R.string.login_failed))
        return
    }
    _uiState.value = _uiState.value.copy(isLoading = true, error = null)
    try {
        // The first commit's request builder: client type from the app config, the phone model.
        val response = userServer.oauthLogin(buildOauthReq(platform, code, context, username))
        completeLogin(response)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        SharedState.DEFAULT_KEY.error(e, "第三方登录异常")
        monitorClient.reportException("method", "oauthLogin", e, "auth")
        showError(LanguageManager.getString2(context, R.string.login_failed) + ": " + e.message)
    }
}
