package ai.eltano.ui.login

import ai.eltano.ui.MainActivity
import ai.eltano.utils.BackendEndpoint
import ai.eltano.utils.UserSession
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.util.ShadowMmkv
import app.http.CookieInterceptor
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * From the start, against the backend stand-in: MainActivity's login screen, "Continue with email", the
 * address, the code page; a wrong code is refused (the server's message toasts, nobody is signed in), the code
 * the stand-in mailed signs in and the home page comes up.
 */
@RunWith(RobolectricTestRunner::class)
// A phone-sized screen: the code page's keypad lies below Robolectric's default 470 px.
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class], qualifiers = "w411dp-h891dp")
class EmailCodeLoginTest {

    init {
        BackendStandIn.start()
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Signed out again, so later tests start from a clean app. */
    @After
    fun tearDown() {
        UserSession.clearSession()
        CookieInterceptor.clearAllCookies()
        ShadowMmkv.reset()
        BackendStandIn.release()
    }

    /** Waits for [done], running the main looper (the view models' calls resume on it) and the screen. */
    private fun waitFor(done: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    private fun key(digit: Char) = compose.onNode(hasText(digit.toString()) and hasClickAction()).performClick()

    @Test
    fun theMailedCodeSignsInAfterAWrongOne() {
        // The start's review environment check (App) reaches the stand-in first.
        compose.waitUntil(15_000) { BackendEndpoint.baseUrlFlow.value.isResolved }
        compose.onNodeWithText("Continue with email").performClick()
        compose.waitForIdle()
        compose.onNode(hasSetTextAction()).performTextInput("ann@example.com")
        compose.onNodeWithContentDescription("Submit").performClick()
        waitFor { compose.onAllNodes(hasText("Enter the verification code")).fetchSemanticsNodes().isNotEmpty() }
        val code = BackendStandIn.state.codes.getValue("ann@example.com")

        val wrong = code.dropLast(1) + ((code.last() - '0' + 1) % 10)
        wrong.forEach(::key)
        waitFor { ShadowToast.showedToast("Invalid verification code") }
        assertTrue(!UserSession.isLoggedIn())

        compose.onNode(hasContentDescription("del")).performClick()
        key(code.last())
        waitFor { compose.onAllNodes(hasContentDescription("listener")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("ann@example.com", UserSession.getUserInfo()?.email)
        assertTrue(BackendStandIn.state.sessions.containsKey(UserSession.getSessionId()))
    }
}
