package ai.eltano.ui.login

import ai.eltano.R
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.util.ShadowMmkv
import backend.BackendStandIn
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * "Continue with Google" from the login screen: the sign-in intent reaches the Google sign-in stand-in's
 * account picker (activities checked as on a phone), the picked account's ID token signs in through the backend
 * stand-in's account/oauth_login and the home page follows; a cancelled pick shows the app's message.
 * The OAuth callback (eltano://auth?code=...): the code signs in and the signed-in app follows; a refused
 * code shows the server's message and signs nobody in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ThirdPartySignInTest {

    /**
     * Runs at construction, before the rule launches MainActivity, so the backend is up and
     * animations are off from the first frame.
     */
    init {
        BackendStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Starting an activity now fails unless the manifest declares it, as on a device.
        shadowOf(app).checkActivities(true)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    private fun pickInGoogleSignIn(choice: String) {
        compose.onNodeWithText("Continue with Google").performClick()
        val main = shadowOf(compose.activity)
        // Waits up to five seconds for the click to queue an activity started for a result before
        // taking its intent.
        compose.waitUntil(5_000) { main.peekNextStartedActivityForResult() != null }
        val request = main.nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(SignInHubActivity::class.java, request).setup().get()
        // Matches by visible text over a recursive walk of the picker's views; first throws if no
        // button carries that text.
        buttons(picker.window.decorView).first { it.text == choice }.performClick()
        assertTrue(picker.isFinishing)
        main.receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun googleSignInFromTheLoginScreenEndsOnTheHomePage() {
        val accounts = AccountManager.get(compose.activity)
        // This account's name is the button text picked on the second attempt.
        shadowOf(accounts).addAccount(Account("cy@example.com", SignInHubActivity.GOOGLE_ACCOUNT_TYPE))
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Continue with Google").fetchSemanticsNodes().isNotEmpty() }

        pickInGoogleSignIn("Cancel")
        compose.waitForIdle()
        assertEquals(compose.activity.getString(R.string.login_google_sign_in_cancelled), ShadowToast.getTextOfLatestToast())
        assertFalse(UserSession.isLoggedIn())

        pickInGoogleSignIn("cy@example.com")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Eltano", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(UserSession.isLoggedIn())
        assertEquals("cy@example.com", BackendStandIn.state.userOfSession(UserSession.getSessionId())?.email)
    }

    @Test
    fun oauthCallbackSignsInAndShowsTheApp() {
        // A refused code: the stand-in offers no sign-in on the platform.
        val platforms = HashMap(BackendStandIn.state.loginPlatforms)
        // The map is copied first because clear empties the same map that is restored afterwards.
        BackendStandIn.state.loginPlatforms.clear()
        val refused = callback("code-1")
        assertEquals("unsupported sign-in", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).resultCode)
        assertFalse(UserSession.isLoggedIn())
        // Restored before the second call, so only the first code is refused.
        BackendStandIn.state.loginPlatforms.putAll(platforms)

        val done = callback("code-2")
        assertEquals(Activity.RESULT_OK, shadowOf(done).resultCode)
        assertTrue(UserSession.isLoggedIn())
        val next = shadowOf(done).nextStartedActivity
        assertNotNull(next)
        assertEquals(MainActivity::class.java.name, next.component?.className)
    }

    /** Delivers the redirect to OAuthCallbackActivity and waits until it closes. */
    private fun callback(code: String): OAuthCallbackActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("eltano://auth?code=$code"))
        val activity = Robolectric.buildActivity(OAuthCallbackActivity::class.java, intent).setup().get()
        // Polls against a ten-second wall-clock deadline. Each round advances the main looper by
        // 50 ms and sleeps 20 ms so that work on other threads can reach it.
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // If the deadline passed with the activity still open, the test fails here instead of
        // returning it.
        assertTrue(activity.isFinishing)
        return activity
    }

    /**
     * Collects every Button depth-first in child order, so first in pickInGoogleSignIn takes the
     * earliest match.
     */
    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
