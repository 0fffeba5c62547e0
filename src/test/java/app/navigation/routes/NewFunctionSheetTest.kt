/*
 * Starts MainActivity with a logged-in user whose feature list holds a single "ask_ai_global"
 * flag. It then hosts a minimal NavHost with just "main" and a "function_new" dialog built from
 * DialogContent id 20. After navigating to that dialog, the text "Func ask title" must appear
 * within ten seconds, and the test passes as soon as any node shows it. Session data is written in
 * init, which runs before the rule field is initialised, and the MMKV shadow is cleared after each
 * test.
 */
package app.navigation.routes

import ai.eltano.server.model.FeatureFlagList
import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import app.http.CookieInterceptor
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * From the settings: the "new function" row opens "function_new", whose sheet (the first commit's
 * NavContentLambda id 20 -> FallbackContent) shows the feature list of the settings (SettingsSheet: the Ask entry
 * of PreferencesViewModel, built by MainActivity's Hilt view model factory).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class NewFunctionSheetTest {

    init {
        // An animator scale of 0 keeps dialog and sheet animations from delaying idling.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        // A single client-visible, disabled flag with sort order 0 makes up the whole feature
        // list.
        UserSession.saveLogin(
            LoginModel(
                7, "ann", "ann@example.com", "", true, membershipPlanCode = null,
                featureFlagList = listOf(FeatureFlagList("ask_ai_global", "Ask", clientVisible = true, isEnabled = false, sortOrder = 0)),
            ),
        )
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun theNewFunctionSheetListsTheFeatures() {
        lateinit var nav: NavHostController
        compose.runOnUiThread {
            compose.activity.setContent {
                nav = rememberNavController()
                NavHost(nav, "main") {
                    composable("main") {}
                    // The dialog shows whatever DialogContent returns for id 20, invoked with the
                    // back-stack entry.
                    dialog("function_new") { DialogContent(nav, 20)(it) }
                }
            }
        }
        compose.waitForIdle()
        // Navigation runs on the UI thread after the first composition, so the graph exists when
        // navigate is called.
        compose.runOnUiThread { nav.navigate("function_new") }
        // Polls the unmerged tree so text inside merged rows still counts; waitUntil throws if the
        // text has not appeared after 10 000 ms.
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("Func ask title", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
