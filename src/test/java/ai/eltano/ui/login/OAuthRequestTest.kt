package ai.eltano.ui.login

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.UserServer
import ai.eltano.utils.UserServerHolder
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import android.os.Build
import androidx.test.core.app.ApplicationProvider
import app.http.MonitorClientFactory
import app.util.FakeBackend
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 3 (and 2), the OAuth code exchange (OAuthCallbackActivity -> AuthViewModel.handleOAuthCallback ->
 * startBluetoothConnection): account/oauth_login carries the first commit's request (RecordingUtils.buildOauthReq):
 * the app's client type (1 without a stored config, not 0) and the phone model as client_model_name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class OAuthRequestTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    private val backend = FakeBackend()
    private val app = ApplicationProvider.getApplicationContext<App>()

    private fun viewModel(): AuthViewModel {
        val c = app.generatedComponent() as AppComponentImpl
        return AuthViewModel(
            app, backend.service(UserServer::class.java), c.cardSyncProvider.get() as MonitorClientFactory,
            c.loginStoreProvider.get() as UserServerHolder, c.monitorClientProvider.get() as MonitorClient,
        )
    }

    @Test
    fun theOauthLoginCarriesTheAppsClientTypeAndModel() {
        val vm = viewModel()
        backend.answer(
            "POST /account/oauth_login",
            """{"code":2000,"data":{"id":8,"username":"bo","email":"bo@example.com","avatar":"","is_guide":true,"membership_plan_code":null}}""",
            200, "Set-Cookie: sessionid=s-8",
        )
        val uri = Uri.parse("eltano://auth?code=c0de")
        vm.handleOAuthCallback("apple", uri.getQueryParameter("code")!!, app, AppleUserInfo.parseAppleUserInfo(uri))
        FakeBackend.waitFor { vm.uiState.value.loginSuccess }
        val sent = backend.sent("POST /account/oauth_login").single()
        assertTrue(sent, sent.contains("\"client_type\":1,") && sent.contains("\"client_model_name\":\"${Build.MODEL}\""))
    }

    /**
     * Job 2: the login screen's options request an ID token (requestIdToken, no server auth code); the sign-in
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
        vm.handleGoogleSignInResult(app, ActivityResult(Activity.RESULT_OK, data))
        FakeBackend.waitFor { vm.uiState.value.loginSuccess }
        val sent = backend.sent("POST /account/oauth_login").single()
        assertTrue(sent, sent.contains("\"platform\":\"google\"") && sent.contains("\"authorization_code\":\"id-tok\""))
    }
}
