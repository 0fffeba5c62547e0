/*
 * Drives the login screen's e-mail sheet through a Compose rule against FakeBackend, which answers
 * the code request with HTTP 429 and a JSON body carrying its own message. An AuthViewModel is
 * built by hand from the app's generated component, but its UserServer comes from FakeBackend.
 * After submit is clicked, the test waits until the request is recorded and the view model has
 * stopped loading. It then expects the toast "Login failed: 429", which is built from the status
 * and not from the body's "slow down".
 */
package ai.eltano.ui.login

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.UserServer
import ai.eltano.utils.BackendEndpoint
import ai.eltano.utils.ReviewEnvironmentState
import ai.eltano.utils.UserServerHolder
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.http.MonitorClientFactory
import app.util.FakeBackend
import app.util.ShadowMmkv
import app.util.withComposeHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The login page's e-mail sheet (the first commit's LoginScreen -> viewModel.sendEmailCode): a code request
 * the server refuses with an HTTP error toasts the first commit's text for it (sendCaptcha, MultiTaskContinuation
 * task 13: "Login failed: <HTTP code>"), not a parsed body or a bare "Login failed".
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class LoginCodeRequestErrorTest {
    /**
     * Registered only through withComposeHost below, not as a rule of its own.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    /**
     * Captured when the test instance is built, before the test replaces the flow's value, so
     * tearDown can put the shared BackendEndpoint value back for later tests.
     */
    private val environment = BackendEndpoint.mutableBaseUrlFlow.value

    @After
    fun tearDown() {
        BackendEndpoint.mutableBaseUrlFlow.value = environment
        ShadowMmkv.reset()
    }

    @Test
    fun anHttpErrorOnTheCodeRequestToastsItsStatus() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val backend = FakeBackend()
        // Status 429 with a body whose code and message must not reach the toast.
        backend.answer("POST /account/captcha", """{"code":4290,"msg":"slow down"}""", 429)
        val vm = AuthViewModel(
            app, backend.service(UserServer::class.java), c.cardSyncProvider.get() as MonitorClientFactory,
            c.loginStoreProvider.get() as UserServerHolder, c.monitorClientProvider.get() as MonitorClient,
        )
        // The review environment resolved (else the sheet's opening is queued behind the start-up check).
        BackendEndpoint.mutableBaseUrlFlow.value = ReviewEnvironmentState(true, false, environment.baseUrl)
        compose.setContent { LoginScreen({}, {}, {}, vm) }
        compose.onNodeWithText("Continue with email").performClick()
        compose.waitForIdle()
        compose.onNode(hasSetTextAction()).performTextInput("ann@example.com")
        compose.onNodeWithContentDescription(app.getString(ai.eltano.R.string.submit)).performClick()
        // The test waits for isLoading to drop as well as for the recorded request, so the view
        // model has handled the answer and not just sent the call.
        FakeBackend.waitFor { backend.sent("POST /account/captcha").isNotEmpty() && !vm.uiState.value.isLoading }
        compose.waitForIdle()
        assertEquals("Login failed: 429", ShadowToast.getTextOfLatestToast())
    }
}
