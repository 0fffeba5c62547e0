package ai.eltano.ui.login

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import state.SharedState

/**
 * Signs in from the command line on a debuggable build, for testing on a device without typing:
 *
 *     adb shell am start -n ai.eltano/.ui.login.DebugAdbLoginActivity --es email a@b.c            (sends the code)
 *     adb shell am start -n ai.eltano/.ui.login.DebugAdbLoginActivity --es email a@b.c --es code 1234
 *
 * With a code the login runs through the login view model exactly as on the code page; on success
 * the app is opened from its launcher entry. On a non-debuggable build the activity closes at once.
 * It is a Hilt entry point like the app's other activities (its injector sets no fields).
 */
class DebugAdbLoginActivity : BaseLoginActivity() {

    private val componentManager by lazy { ActivityComponentManager(this) }

    private val viewModel: LoginViewModel by viewModels()

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        (generatedComponent() as DebugAdbLoginActivity_GeneratedInjector).injectDebugAdbLoginActivity(this)
        super.onCreate(savedInstanceState)
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0) {
            SharedState.DEFAULT_KEY.warn("DebugAdbLoginActivity refused: not a debuggable build")
            finish()
            return
        }
        val email = intent.getStringExtra(EXTRA_EMAIL)?.trim().orEmpty()
        val code = intent.getStringExtra(EXTRA_CODE)?.trim().orEmpty()
        if (email.isEmpty()) {
            SharedState.DEFAULT_KEY.warn("DebugAdbLoginActivity: no --es $EXTRA_EMAIL given")
            finish()
            return
        }
        if (code.isEmpty()) {
            viewModel.sendEmailCode(email)
            // Finishing at once would clear the view model and cancel the request in flight.
            lifecycleScope.launch {
                val state = viewModel.uiState.first { it.captchaSent || it.error != null }
                if (!state.captchaSent) SharedState.DEFAULT_KEY.warn("DebugAdbLoginActivity: code not sent: ${state.error}")
                finish()
            }
            return
        }
        viewModel.verifyEmailCode(email, code, DeviceInfo(osVersion = "Android ${Build.VERSION.RELEASE}"))
        lifecycleScope.launch {
            val state = viewModel.uiState.first { it.loginSuccess || it.error != null }
            if (state.loginSuccess) {
                viewModel.consumeLoginSuccess()
                packageManager.getLaunchIntentForPackage(packageName)?.let { launch ->
                    startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                }
            } else {
                SharedState.DEFAULT_KEY.warn("DebugAdbLoginActivity: login failed: ${state.error}")
            }
            finish()
        }
    }

    companion object {
        const val EXTRA_EMAIL = "email"
        const val EXTRA_CODE = "code"
    }
}
