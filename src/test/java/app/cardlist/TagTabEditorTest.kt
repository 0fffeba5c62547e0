package app.cardlist

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import backend.BackendStandIn
import backend.CardRoutes
import backend.TagRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * From the start: the signed-in user's tags with cards stand as home tabs (TagFlowCollector, tags before the
 * fixed tabs) and list the tag's cards; tapping the tag tab that is shown opens its editor (the "tags" sheet, the tag picker's ListState), and a
 * saved name goes to the server (PATCH tag/{id}) and comes back as the tab's title.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class TagTabEditorTest {
    private val tagId: Long

    init {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        BackendStandIn.start()
        val state = BackendStandIn.state
        val user = state.userFor("tags-${System.nanoTime()}@example.com")
        val work = TagRoutes.create(user, mapOf("name" to "Work", "color" to "#FF8A65"))
        TagRoutes.create(user, mapOf("name" to "Unused", "color" to "#4FC3F7"))
        tagId = work["id"] as Long
        val workInfo = mapOf("id" to tagId, "name" to "Work", "color" to "#FF8A65")
        for ((title, tags) in listOf("Budget review" to listOf(workInfo), "Hiring plan" to listOf(workInfo), "Groceries" to emptyList())) {
            CardRoutes.newCard(user, 3, "$title notes for the week.", title = title)["tag_list"] = ArrayList(tags)
        }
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
    fun theShownTagTabOpensItsEditorAndARenameReachesTheServerAndTheTab() {
        // Only the tag with cards is a tab; it comes first, so the home page opens on it (its title shows when selected).
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Work").fetchSemanticsNodes().isNotEmpty() }
        // The tab lists the tag's cards (GET card?tag_id=), not the others.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Hiring plan").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Budget review").fetchSemanticsNodes().let { assertEquals(1, it.size) }
        compose.onAllNodesWithText("Groceries").fetchSemanticsNodes().let { assertEquals(0, it.size) }
        compose.onAllNodesWithText("Unused").fetchSemanticsNodes().let { assertEquals(0, it.size) }
        compose.onNodeWithText("Work").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Classify new cards automatically").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Clients")
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil(10_000) { synchronized(BackendStandIn.state) { BackendStandIn.state.tags[tagId]!!["name"] } == "Clients" }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Clients").fetchSemanticsNodes().isNotEmpty() }
        // The save closes the editor.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Classify new cards automatically").fetchSemanticsNodes().isEmpty() }
    }
}
