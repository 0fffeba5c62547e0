/*
 * Receives the sign-in redirect deep link, pulls the authorization code from it and hands it to
 * AuthViewModel, then waits on the view model's state to pick an outcome. onCreate and onNewIntent
 * both route through handleIntent, so a redelivered link is processed too. Malformed links and
 * exceptions finish at once with RESULT_CANCELED and an "error" extra; the report methods close
 * the activity for cancel, success or failure.
 */
package ai.eltano.ui.login


import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import state.SharedState

@AndroidEntryPoint
class OAuthCallbackActivity : Hilt_OAuthCallbackActivity() {
    /**
     * Scoped to this activity, so the state awaited after a callback belongs to the same instance
     * that handled it.
     */
    private val viewModel: AuthViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        
        super.onCreate(savedInstanceState)
        
        // 立即处理intent
        handleIntent(intent)
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // 处理新的intent
        handleIntent(intent)
    }
    
    private fun handleIntent(intent: Intent) {
        try {
            val uri = intent.data
            if (uri != null && uri.toString().startsWith("eltano://auth")) {
                // The query is cleared before logging so the code parameter is not written to the
                // log.
                SharedState.logDebug("收到OAuth回调: ${uri.buildUpon().clearQuery().build()}")
                
                // Any link that passed the prefix check maps to "apple" here.
                val platform = when {
                    uri.toString().startsWith("eltano://auth") -> "apple"
                    else -> null
                }
                
                val code = when (platform) {
                    "apple" -> uri.getQueryParameter("code")
                    else -> null
                }
                
                // A missing or empty code parameter is treated as a parse failure.
                if (platform != null && !code.isNullOrEmpty()) {
                    // Only the first ten characters of the code are logged.
                    SharedState.logDebug("解析OAuth回调成功: platform=$platform, code=${code.take(10)}...")

                    // 只有Apple Sign In可能需要解析用户信息
                    val appleUserInfo = if (platform == "apple") {
                        AppleUserInfo.parseAppleUserInfo(uri)
                    } else null

                    (viewModel).handleOAuthCallback(
                        platform,
                        code,
                        this@OAuthCallbackActivity,
                        appleUserInfo
                    )
                    
                    // 启动协程处理结果
                    lifecycleScope.launch {
                        // Closes on the login's result: success, or the refusal's message.
                        val state = viewModel.uiState.first { it.loginSuccess || it.error != null }
                        // Waits for the first state with loginSuccess or an error and passes 1 for
                        // success, 2 otherwise; the wait is cancelled if the activity is destroyed
                        // first, and each handled link starts its own wait.
                        OAuthCallbackInvoker(this@OAuthCallbackActivity, if (state.loginSuccess) 1 else 2).invoke()
                    }
                    
                } else {
                    SharedState.logError("OAuth回调解析失败: platform=$platform, code=$code")
                    finishWithError("授权失败：无法解析授权信息")
                }
                
            } else {
                SharedState.logError("无效的OAuth回调: $uri")
                finishWithError("授权失败：无效的回调链接")
            }
            
        } catch (e: Exception) {
            SharedState.logException(e, "处理OAuth回调异常")
            finishWithError("授权失败：${e.message}")
        }
    }
    
    /** The user backed out of the provider's page: closes with RESULT_CANCELED and no reason. */
    fun reportCancelled(): Any {
        setResult(Activity.RESULT_CANCELED)
        finish()
        return Unit
    }

    /** The sign-in went through: closes with RESULT_OK and shows the signed-in app. */
    fun reportCompleted(): Any {
        // Restarts the app's launcher activity in a fresh task before finishing; without a launch
        // intent it only finishes.
        packageManager.getLaunchIntentForPackage(packageName)?.let { launch ->
            startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        setResult(Activity.RESULT_OK)
        finish()
        return Unit
    }

    /** The sign-in failed: shows the login's error and closes with RESULT_CANCELED and it as the reason. */
    fun reportFailed(): Any {
        // Falls back to the login_failed string when the state holds no error.
        val error = viewModel.uiState.value.error ?: getString(ai.eltano.R.string.login_failed)
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
        finishWithError(error)
        return Unit
    }

    /**
     * Callers read the reason from the "error" extra of the result intent.
     */
    private fun finishWithError(errorMessage: String) {
        val resultIntent = Intent().apply {
            putExtra("error", errorMessage)
        }
        setResult(Activity.RESULT_CANCELED, resultIntent)
        finish()
    }

}
