package account

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Job 5, log out from the account screen (user_info_screen -> the first commit's accountScreen on MainActivity's
 * Hilt view model factory): the bottom button opens the logout dialog (ViewActionTask 15) and its confirm logs out
 * and hands on to the route's callback (ComponentActionTask 6); the account is not deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class AccountLogoutTest {

    init {
        // Signed in before MainActivity starts; animations off (the home page's empty state animates endlessly).
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun theBottomButtonLogsOutAfterConfirming() {
        var toLogin = 0
        compose.runOnUiThread {
            compose.activity.setContent { accountScreen({ toLogin++ }, false, null, {}, currentComposer, 0) }
        }
        compose.waitForIdle()
        compose.onNodeWithText("Log out").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Are you sure you want to log out?").assertExists()
        compose.onNodeWithText("OK").performClick()
        compose.waitUntil(5_000) { toLogin == 1 }
        assertEquals(1, toLogin)
        assertFalse(UserSession.isLoggedIn())
        assertTrue(UserSession.getSessionId() == null)
    }
}
