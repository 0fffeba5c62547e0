package app.navigation.routes

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import app.calendar2.NavigationHandler
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A card deleted from its detail over the calendar comes back to the calendar sheet as the detail's card
 * callback (NavigationHandler kind 4) puts it: "deleted_card_id" on the calendar's entry, which the sheet observes
 * (CalendarCardContent -> CardCallback kind 1: reload the months, then clear the id). Clearing the id hands null
 * back to the same observer, which must be ignored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CalendarDeletedCardTest {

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
    fun aDeletedCardIdReachesTheCalendarAndIsCleared() {
        lateinit var nav: NavHostController
        compose.runOnUiThread {
            compose.activity.setContent {
                nav = rememberNavController()
                NavHost(nav, "main") {
                    composable("main") {}
                    dialog("calendar") { DialogContent(nav, 0)(it) }
                }
            }
        }
        compose.waitForIdle()
        compose.runOnUiThread { nav.navigate("calendar") }
        compose.waitForIdle()
        compose.runOnUiThread { NavigationHandler(nav, 4)(5) }
        compose.waitForIdle()
        val entry = nav.getBackStackEntry("calendar")
        assertEquals("calendar", nav.currentDestination?.route)
        assertNull(entry.savedStateHandle.getLiveData<Int?>("deleted_card_id").value)
    }
}
