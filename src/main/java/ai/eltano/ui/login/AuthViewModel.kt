package ai.eltano.ui.login

import ai.eltano.bluetooth.CoroutineTask
import ai.eltano.R
import ai.eltano.server.model.request.EmailReq
import ai.eltano.server.model.request.LoginReq
import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.UserServer
import ai.eltano.server.model.BaseResult
import ai.eltano.server.model.LoginModel
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.UserServerHolder
import ai.eltano.utils.UserSession
import android.content.Context
import android.widget.Toast
import androidx.activity.result.ActivityResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.CancellationException
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.http.CookieInterceptor
import app.http.MonitorClientFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import ai.eltano.async.MultiTaskContinuation
import state.SharedState
import okhttp3.ResponseBody
import retrofit2.Response
import app.util.MmkvManager

/**
 * 认证视图模型
 * Authentication view model
 */
class AuthViewModel constructor(
    internal val context: Context,
    internal val userServer: UserServer,
    private val apiServerFactory: MonitorClientFactory,
    debugHelper: UserServerHolder,
    internal val monitorClient: MonitorClient,
) : BaseViewModel() {
    
    internal val _uiState = MutableStateFlow(LoginUiState())
    /**
     * 获取UI状态的只读StateFlow
     * Get read-only StateFlow of UI state
     */
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()
    

    
    /**
     * 显示错误消息
     * Show error message
     */
    internal fun showError(message: String) {
        SharedState.DEFAULT_KEY.debug(message)
        // Clears loading so the spinner stops; the other fields are kept.
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            error = message
        )
    }
    
    /**
     * 获取字符串资源
     * Get string resource
     */
    internal fun getString(resId: Int, vararg formatArgs: Any?): String {
        return LanguageManager.getString2(context, resId, *formatArgs.map { it ?: "null" }.toTypedArray())
    }
    
    /**
     * 解析错误响应体，提取错误消息
     * Parse error response body to extract error message
     */
    internal fun parseErrorBody(errorBody: ResponseBody?): String? {
        // A null body gives null. body.string() consumes the body, so it can be read only once.
        return errorBody?.let { body ->
            try {
                val moshi = Moshi.Builder().build()
                val adapter = moshi.adapter<BaseResult<Any>>(
                    Types.newParameterizedType(BaseResult::class.java, Any::class.java)
                )
                val errorResponse = adapter.fromJson(body.string())
                errorResponse?.msg
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.error(e, "解析errorBody失败: ${e.message}")
                monitorClient.reportException(
                    "method", "parseErrorBody", e, "auth"
                )
                null
            }
        }
    }

    /**
     * 保存用户信息
     * Save user information
     */
    internal fun saveUserInfo(result: BaseResult<LoginModel>, response: Response<*>): Boolean {
        // Returns true only when data is present, a sessionid cookie with a non-null id was saved,
        // and UserSession then yields a session id.
        return try {
            result.data?.let { loginData ->
                MmkvManager.setCurrentUser(loginData.id)
                val setCookieHeaders = response.raw().headers.values("Set-Cookie")

                // 提取和保存SessionID
                var sessionSaved = false
                for (cookieHeader in setCookieHeaders) {
                    // Only headers beginning exactly with "sessionid=" count. The first with a
                    // non-null id wins.
                    if (cookieHeader.startsWith("sessionid=")) {
                        val cookieData = CookieInterceptor.parseCookie(cookieHeader)
                        val sessionId = cookieData.sessionId
                        if (sessionId != null) {
                            CookieInterceptor.saveSession(
                                loginData.id.toString(),
                                sessionId,
                                cookieData.expires
                            )
                            SharedState.DEFAULT_KEY.info("从响应头提取并保存SessionID到用户[${loginData.id}]")
                            sessionSaved = true
                            break
                        }
                    }
                }

                if (sessionSaved) {
                    // The current cookie user is set only after its session is stored.
                    CookieInterceptor.setCurrentUserId(loginData.id.toString())

                    UserSession.saveLogin(loginData)

                    // 验证保存是否成功
                    val sessionId = UserSession.getSessionId()
                    if (sessionId != null) {
                        SharedState.DEFAULT_KEY.info("用户信息保存成功，用户ID: ${loginData.id}, 用户名: ${loginData.username}")
                        true
                    } else {
                        SharedState.DEFAULT_KEY.warn("用户信息保存失败：SessionID验证失败 - 用户ID: ${loginData.id}, 用户名: ${loginData.username}")
                        false
                    }
                } else {
                    SharedState.DEFAULT_KEY.debug("响应中未找到Set-Cookie头，无法保存SessionID")
                    false
                }
            } ?: run {
                SharedState.DEFAULT_KEY.warn("登录响应数据为空")
                false
            }
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "保存用户信息失败")
            monitorClient.reportException(
                "method", "saveUserInfo", e, "auth"
            )
            false
        }
    }
    
    /**
     * 在 viewModelScope 中启动协程任务
     * Launch the coroutine task in viewModelScope
     */
    fun startBluetoothConnection(
        serverAddress: String?, 
        userName: String?, 
        context: Context, 
        serverPort: String?
    ) {
        // The task is tied to viewModelScope and is cancelled when the ViewModel is cleared. It
        // uses the passed context, not the constructor one.
        viewModelScope.launch {
            CoroutineTask(
                viewModel = this@AuthViewModel,
                serverAddress = serverAddress,
                userName = userName,
                appContext = context,
                serverPort = serverPort
            ).invoke()
        }
    }
    
    /**
     * 清除错误和消息，重置状态
     * Clear error and message, reset state
     */
    fun resetState() {
        // Resets every field, including loginSuccess and captchaSent, not only error and message.
        _uiState.value = LoginUiState()
    }

    /**
     * Asks the server to mail a login code to [email] (account/captcha); captchaSent turns true
     * when it was sent. The body is the first commit's (MultiTaskContinuation task 13, sendCaptcha),
     * with its error texts: the server's message, or "login failed: <HTTP code / reason>".
     */
    fun sendEmailCode(email: String) {
        viewModelScope.launch(block = MultiTaskContinuation(this, email, null, 13) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Logs in with the code mailed to [email] (account/login); on success the session is saved
     * and loginSuccess turns true.
     */
    fun verifyEmailCode(email: String, code: String, deviceInfo: DeviceInfo) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val response = userServer.login(
                    LoginReq(
                        login_name = email,
                        captcha = code,
                        client_name = deviceInfo.clientName,
                        os_version = deviceInfo.osVersion,
                        client_model_name = deviceInfo.clientModelName
                    )
                )
                completeLogin(response)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.error(e, "登录异常")
                monitorClient.reportException("method", "loginWithEmail", e, "auth")
                showError(getString(R.string.login_failed) + ": " + e.message)
            }
        }
    }

    /**
     * Checks a login or OAuth login response and saves the session: any failure (HTTP status,
     * empty body, server code, session not saved) shows its message and stops.
     */
    internal fun completeLogin(response: Response<BaseResult<LoginModel>>) {
        if (!response.isSuccessful) {
            showError(parseErrorBody(response.errorBody()) ?: getString(R.string.login_failed))
            return
        }
        val result = response.body()
        if (result == null) {
            showError(getString(R.string.login_failed))
            return
        }
        if (!result.isSuccess()) {
            SharedState.DEFAULT_KEY.warn("登录失败: code=${result.code}, msg=${result.msg}")
            showError(result.msg ?: getString(R.string.login_failed))
            return
        }
        if (saveUserInfo(result, response)) {
            _uiState.value = _uiState.value.copy(isLoading = false, loginSuccess = true, error = null)
        } else {
            showError(getString(R.string.login_failed))
        }
    }

    /**
     * Result of the Google sign-in activity: the account's ID token (the only credential the login
     * screen's options request: requestIdToken) is exchanged with the server (platform "google").
     * Codes 16 and 12501 mean the user cancelled.
     */
    fun handleGoogleSignInResult(context: Context, result: ActivityResult) {
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                .getResult(ApiException::class.java)
            val serverAuthCode = account.idToken
            if (serverAuthCode != null) {
                startBluetoothConnection("google", serverAuthCode, context, account.displayName)
            } else {
                Toast.makeText(context, R.string.login_google_auth_code_failed, Toast.LENGTH_LONG).show()
            }
        } catch (e: ApiException) {
            if (e.statusCode != 16 && e.statusCode != 12501) {
                SharedState.DEFAULT_KEY.error(e, "Google sign in failed")
                Toast.makeText(context, R.string.login_failed, Toast.LENGTH_LONG).show()
            } else {
                SharedState.DEFAULT_KEY.debug("Google sign in canceled by user")
                Toast.makeText(context, R.string.login_google_sign_in_cancelled, Toast.LENGTH_SHORT).show()
            }
            cancelSignIn()
        }
    }

    /**
     * Authorization code from a web sign-in redirect (eltano://auth?code=...), exchanged with the
     * server; Apple sends the user's name only on the first sign-in.
     */
    fun handleOAuthCallback(platform: String, code: String, context: Context, appleUserInfo: AppleUserInfo?) {
        startBluetoothConnection(platform, code, context, appleUserInfo?.displayName)
    }

    /** The screen has navigated on; a later login fires again. */
    fun consumeLoginSuccess() {
        _uiState.value = _uiState.value.copy(loginSuccess = false)
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    /** A sign-in was abandoned: stop the spinner, keep everything else. */
    fun cancelSignIn() {
        _uiState.value = _uiState.value.copy(isLoading = false)
    }
}
