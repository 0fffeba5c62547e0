package ai.eltano.ui.detail

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import backend.BackendStandIn
import backend.CardRoutes
import backend.FileRoutes
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * From the start: a recorded listener card's detail offers "Summary preferences" in its more menu (the first
 * commit's DetailMoreMenuPolicy flag); the item (CardActionTask kind 1) opens the summary preference setup at its
 * structure step, since this user has no preferences yet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SummaryPreferencesFromDetailTest {
    /**
     * This init block runs before the compose rule below is constructed, so the backend, its cards
     * and the saved login all exist before the activity is launched.
     */
    init {
        // An animator duration scale of 0 turns system animations off, so they don't hold up the
        // waits below.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        BackendStandIn.start()
        val state = BackendStandIn.state
        val user = state.userFor("prefs-${System.nanoTime()}@example.com")
        for (title in listOf("Team sync", "Design review")) {
            // Spaces in the title become underscores in the uploaded file's name.
            val audio = mapOf("url" to FileRoutes.uploadUrl("$title.aac".replace(' ', '_')), "duration" to "12", "record_time" to "2026-12-17 09:00:00")
            // The app reads type 1 as a card without voice (resolveCardFlags); a recorded card is type 0 here.
            CardRoutes.newCard(user, 2, "$title: we agreed on the plan.", audio = audio, title = title)["type"] = 0
        }
        // The session is saved and made current, and the login saved, so the app opens already
        // signed in as this user.
        val session = state.newSession(user)
        CookieInterceptor.saveSession(user.id.toString(), session, null)
        CookieInterceptor.setCurrentUserId(user.id.toString())
        UserSession.saveLogin(LoginModel(user.id.toInt(), "ann", user.email, "", true, membershipPlanCode = null))
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun theDetailMoreMenuOpensTheSummaryPreferenceSetup() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Design review").fetchSemanticsNodes().isNotEmpty() }
        // onFirst, because the title may match more than one node.
        compose.onAllNodesWithText("Design review").onFirst().performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("More").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("More").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Summary preferences").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Summary preferences").performClick()
        // No assertion follows: waitUntil throws if "Structure" doesn't appear within 10 seconds,
        // and that fails the test.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Structure").fetchSemanticsNodes().isNotEmpty() }
    }
}
