package app.speaker

import ai.eltano.server.model.LoginModel
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsActions
import app.http.CookieInterceptor
import app.util.ShadowMmkv
import backend.BackendStandIn
import backend.CardRoutes
import backend.FileRoutes
import backend.SpeakerRoutes
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * From the start: a recorded listener card's transcript (the detail's second page) names its voices
 * "Speaker 1", "Speaker 2"; tapping one opens the speaker choice with the user's speakers, and the chosen speaker is
 * bound to that voice on the server and shown in the transcript.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SpeakerFromDetailTest {
    private var cardId = 0L
    private var bobId = 0L

    @Suppress("UNCHECKED_CAST")
    private fun sentences(): List<Map<String, Any?>> =
        ((BackendStandIn.state.cards[cardId]!!["text_info"] as Map<String, Any?>)["transcription_json"] as Map<String, Any?>)["sentences"] as List<Map<String, Any?>>

    init {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        BackendStandIn.start()
        val state = BackendStandIn.state
        val user = state.userFor("speakers-${System.nanoTime()}@example.com")
        SpeakerRoutes.create(user, "Ann", isSelf = true)
        bobId = SpeakerRoutes.create(user, "Bob")["id"] as Long
        val audio = mapOf("url" to FileRoutes.uploadUrl("standup.aac"), "duration" to "12", "record_time" to "2026-12-17 09:00:00")
        val card = CardRoutes.newCard(user, 2, "Let us start. I have an update.", audio = audio, title = "Standup")
        card["type"] = 0
        @Suppress("UNCHECKED_CAST")
        (card["text_info"] as MutableMap<String, Any?>)["transcription_json"] = linkedMapOf(
            "sentences" to listOf(
                linkedMapOf("text" to "Let us start.", "start_time" to 0.0, "end_time" to 2.0, "detected_speaker_label" to 0),
                linkedMapOf("text" to "I have an update.", "start_time" to 2.0, "end_time" to 4.0, "detected_speaker_label" to 1),
            ),
        )
        cardId = card["id"] as Long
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
    fun aTranscriptVoiceIsNamedFromTheDetail() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Standup").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Standup").onFirst().performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.PageDown)).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.PageDown)).onFirst().performScrollToIndex(1)
        // The transcript's own list is short under the player and above the discussion's Ask row: the second voice
        // is further down it, so scroll the list (the one holding the first sentence) to it.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Let us start.").fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasScrollToNodeAction() and hasAnyChild(hasText("Let us start."))).performScrollToNode(hasText("Speaker 2"))
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Speaker 2").fetchSemanticsNodes().isNotEmpty() }
        // The second voice's name opens the speaker choice (ParticipantsSheet) with the user's speakers; picking Bob
        // names that voice on the card (POST card/{id}/bind_speaker), and the card comes back with his name.
        compose.onAllNodesWithText("Speaker 2").onFirst().performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Bob").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Bob").onFirst().performClick()
        compose.waitUntil(10_000) {
            synchronized(BackendStandIn.state) { sentences().map { it["speaker_id"] } } == listOf(null, bobId.toString())
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Speaker 2").fetchSemanticsNodes().isEmpty() }
    }
}
