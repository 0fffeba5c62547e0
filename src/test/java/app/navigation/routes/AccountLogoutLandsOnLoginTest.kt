package app.navigation.routes

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.ui.MeowTheme
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The account page's log-out through the app's routes (user_info_screen -> RouteScreenContent's account
 * screen): the confirmed logout hands on to the route's first callback, which the first commit's logout calls
 * onNavigateToLogin (ComponentActionTask kind 6), so the user lands on "login" with nothing left under it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class AccountLogoutLandsOnLoginTest {

    init {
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
    fun logoutFromTheAccountPageOpensLogin() {
        lateinit var nav: NavHostController
        compose.runOnUiThread {
            compose.activity.setContent {
                nav = rememberNavController()
                MeowTheme { AppScaffold(nav, "user_info_screen", PaddingValues()) }
            }
        }
        compose.waitForIdle()
        compose.onNodeWithText("Log out").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("OK").performClick()
        compose.waitUntil(10_000) { nav.currentDestination?.route == "login" }
        assertFalse(UserSession.isLoggedIn())
        assertEquals(null, UserSession.getSessionId())
        // Only the login entry (under its graph) is left: back does not return to the account page.
        assertEquals(listOf("login"), nav.currentBackStack.value.mapNotNull { it.destination.route }.filter { it != nav.graph.route })
    }
}
