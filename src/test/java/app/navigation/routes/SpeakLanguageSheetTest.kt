/*
 * Checks how a stored speak-language code is read back, and that the language sheet stores a
 * tapped language and restarts the activity. Codes are first written straight into MmkvManager
 * under SPEAK_LANGUAGE_CODE_KEY and read through getSpeakLanguage and getSpeakLanguageCode. The
 * sheet is then hosted as the speak_language dialog over an empty main destination, scrolled to
 * Deutsch and tapped. Both the stored code and the activity Robolectric saw started are checked.
 */
package app.navigation.routes

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import app.http.CookieInterceptor
import ai.eltano.ui.language.SpeakLanguageEnum
import app.language.SPEAK_LANGUAGE_CODE_KEY
import app.language.getSpeakLanguage
import app.language.getSpeakLanguageCode
import app.util.MmkvManager
import java.util.Locale
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Change the speaking language: the settings' "speak_language" sheet (the first commit's NavContentLambda
 * id 8 -> SpeakLanguagePicker) stores a tapped language as the code transcription sends (getSpeakLanguageCode) and
 * hands it to the first commit's NavigationHandler kind 6, which restarts MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SpeakLanguageSheetTest {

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
    fun aTappedLanguageIsStoredForTranscriptionAndTheAppRestarts() {
        // A stored code is read back as a whole tag (case aside): "zh" is no language of the list and follows the system.
        MmkvManager.putString(SPEAK_LANGUAGE_CODE_KEY, "ZH-hans")
        assertEquals(SpeakLanguageEnum.ZH_HANS, getSpeakLanguage())
        MmkvManager.putString(SPEAK_LANGUAGE_CODE_KEY, "zh")
        // Because the fallback is the default locale's language, the expected value depends on the
        // JVM locale rather than a fixed string.
        assertEquals(Locale.getDefault().language, getSpeakLanguageCode())

        lateinit var nav: NavHostController
        compose.runOnUiThread {
            compose.activity.setContent {
                nav = rememberNavController()
                NavHost(nav, "main") {
                    composable("main") {}
                    // The dialog's content comes from DialogContent with id 8, applied to the
                    // back-stack entry.
                    dialog("speak_language") { DialogContent(nav, 8)(it) }
                }
            }
        }
        compose.waitForIdle()
        // Navigation waits until the host is idle, so the graph is set when navigate runs, which
        // would otherwise throw.
        compose.runOnUiThread { nav.navigate("speak_language") }
        // The list is awaited for up to 10 s. The unmerged tree is searched, so the text is found
        // even when a parent merges its semantics.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("English", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // Deutsch may not be composed until scrolled to. onNode needs exactly one scrollable node,
        // and it scrolls that node until a node with the text exists.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Deutsch"))
        compose.onNodeWithText("Deutsch").performClick()
        compose.waitForIdle()

        assertEquals("de", getSpeakLanguageCode())
        // nextStartedActivity takes the next intent Robolectric recorded as started. If nothing
        // was started, it is null and the next line fails.
        val restart = shadowOf(compose.activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
    }
}
