/*
 * Puts the Scribe firmware sheet in a NavHost over a main destination. Main sets a
 * ScribeFirmwareViewModel to the COMPLETED OTA phase and then navigates to
 * eltano_firmware/scribe/_. An empty eltano_scan dialog is also registered. Tapping Done must
 * leave the back stack on main, so a close that opened eltano_scan or left the sheet open fails
 * the final route check.
 */
package app.navigation.routes

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The Scribe firmware sheet (NavContentLambda id 7 -> DeviceTypeContent -> the first commit's
 * ScribeFirmwareContent, whose shared page hands "Done" / "Close" to ResetOtaAction(model, 6th slot, 1))
 * closes: after a finished update "Done" resets the OTA state and pops the sheet back to where it was
 * opened, as the case page's same slot (CaseFirmwareScreen's onClose) does; it does not open the scan sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeFirmwareCloseTest {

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
    fun doneOnAFinishedUpdateClosesTheSheet() {
        lateinit var nav: NavHostController
        compose.runOnUiThread {
            compose.activity.setContent {
                nav = rememberNavController()
                NavHost(nav, "main") {
                    composable("main") {
                        val firmware = hiltViewModel<ScribeFirmwareViewModel>()
                        LaunchedEffect(Unit) {
                            // The phase is set before navigate is called, so it is in place before
                            // the sheet's first composition.
                            firmware.setPhase(ScribeFirmwareViewModel.ScribeOtaPhase.COMPLETED, null)
                            // The underscore fills the version path segment, and the omitted
                            // autoInstall takes its default of false.
                            nav.navigate("eltano_firmware/scribe/_")
                        }
                    }
                    // eltano_scan is registered with empty content, so navigating there would
                    // succeed and show up in currentDestination instead of throwing. This lets the
                    // final check tell a jump to scan apart from a pop.
                    dialog("eltano_scan") {}
                    // The pattern must match the navigated route. deviceType and version have no
                    // declared type, so they are strings, while autoInstall is an optional query
                    // argument declared as Boolean.
                    dialog(
                        "eltano_firmware/{deviceType}/{version}?autoInstall={autoInstall}",
                        arguments = listOf(navArgument("autoInstall") { type = NavType.BoolType; defaultValue = false }),
                    ) { NavContentLambda(nav, 7)(it) }
                }
            }
        }
        compose.waitForIdle()
        // onNodeWithText requires exactly one match, so a second Done on screen would fail the
        // lookup.
        compose.onNodeWithText("Done").performClick()
        compose.waitForIdle()
        // This compares the route pattern, not the filled-in route. The value main means the sheet
        // was popped without any other destination being opened.
        assertEquals("main", nav.currentDestination?.route)
    }
}
