package ai.eltano.ui.login

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.UserServer
import ai.eltano.utils.UserServerHolder
import ai.eltano.utils.UserSession
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import androidx.test.core.app.ApplicationProvider
import app.http.MonitorClientFactory
import app.util.FakeBackend
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Log in with an email code (LoginScreen -> AuthViewModel, as Hilt builds it, on the app's UserServer):
 * account/captcha mails the code, account/login with the code saves the session the server sets and signs in;
 * a refused code shows the server's message and signs nobody in.
 * Apple sign-in: the eltano://auth redirect's code and first-sign-in name go to account/oauth_login, with the
 * first commit's request (RecordingUtils.buildOauthReq): the app's client type (1 without a stored config, not 0) and
 * the phone model as client_model_name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SignInTest {

    private val backend = FakeBackend()

    private fun viewModel(): AuthViewModel {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        // SwitchingProvider2 case 14, on the fake backend's UserServer.
        return AuthViewModel(
            app, backend.service(UserServer::class.java), c.cardSyncProvider.get() as MonitorClientFactory,
            c.loginStoreProvider.get() as UserServerHolder, c.monitorClientProvider.get() as MonitorClient,
        )
    }

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun codeIsMailedThenTheLoginSavesTheSession() {
        val vm = viewModel()
        backend.answer("POST /account/captcha", """{"code":2000,"msg":"ok"}""")
        vm.sendEmailCode("ann@example.com")
        FakeBackend.waitFor { vm.uiState.value.captchaSent }
        assertEquals(listOf("POST /account/captcha {\"email\":\"ann@example.com\"}"), backend.seen)

        backend.answer("POST /account/login", """{"code":4001,"msg":"wrong code"}""")
        vm.verifyEmailCode("ann@example.com", "0000", DeviceInfo(osVersion = "Android 15"))
        FakeBackend.waitFor { vm.uiState.value.error != null }
        assertEquals("wrong code", vm.uiState.value.error)
        assertFalse(vm.uiState.value.loginSuccess)

        backend.answer(
            "POST /account/login",
            """{"code":2000,"data":{"id":7,"username":"ann","email":"ann@example.com","avatar":"","is_guide":false,"membership_plan_code":null}}""",
            200, "Set-Cookie: sessionid=s-42; Path=/",
        )
        vm.verifyEmailCode("ann@example.com", "1234", DeviceInfo(osVersion = "Android 15"))
        FakeBackend.waitFor { vm.uiState.value.loginSuccess }
        assertTrue(backend.seen.last(), backend.seen.last().contains("\"captcha\":\"1234\""))
        assertEquals("s-42", UserSession.getSessionId())
        assertTrue(UserSession.isLoggedIn())
    }

    @Test
    fun appleRedirectCodeIsExchangedForASession() {
        val vm = viewModel()
        backend.answer(
            "POST /account/oauth_login",
            """{"code":2000,"data":{"id":8,"username":"bo","email":"bo@example.com","avatar":"","is_guide":true,"membership_plan_code":null}}""",
            200, "Set-Cookie: sessionid=s-8",
        )
        // What OAuthCallbackActivity.handleIntent hands on for this redirect.
        val uri = Uri.parse("eltano://auth?code=c0de&user=" + Uri.encode("""{"name":{"firstName":"Bo","lastName":"Li"}}"""))
        vm.handleOAuthCallback("apple", uri.getQueryParameter("code")!!, ApplicationProvider.getApplicationContext(), AppleUserInfo.parseAppleUserInfo(uri))
        FakeBackend.waitFor { vm.uiState.value.loginSuccess }
        val sent = backend.sent("POST /account/oauth_login").single()
        assertTrue(sent, sent.contains("\"platform\":\"apple\"") && sent.contains("\"authorization_code\":\"c0de\"") && sent.contains("\"username\":\"Bo Li\""))
        assertTrue(sent, sent.contains("\"client_type\":1,") && sent.contains("\"client_model_name\":\"${Build.MODEL}\""))
        assertEquals("s-8", UserSession.getSessionId())
    }

    /**
     * The login screen's options request an ID token (requestIdToken, no server auth code); the sign-in
     * result (LoginScreen's launcher / LambdaDispatcher 12 -> handleGoogleSignInResult) sends that token.
     */
    @Test
    fun googleSignInSendsTheRequestedIdToken() {
        val vm = viewModel()
        backend.answer(
            "POST /account/oauth_login",
            """{"code":2000,"data":{"id":9,"username":"cy","email":"cy@example.com","avatar":"","is_guide":true,"membership_plan_code":null}}""",
            200, "Set-Cookie: sessionid=s-9",
        )
        val data = Intent().putExtra("googleSignInAccount", GoogleSignInAccount(null, "Cy", "cy@example.com", "id-tok"))
        vm.handleGoogleSignInResult(ApplicationProvider.getApplicationContext(), ActivityResult(Activity.RESULT_OK, data))
        FakeBackend.waitFor { vm.uiState.value.loginSuccess }
        val sent = backend.sent("POST /account/oauth_login").single()
        assertTrue(sent, sent.contains("\"platform\":\"google\"") && sent.contains("\"authorization_code\":\"id-tok\""))
    }
}
