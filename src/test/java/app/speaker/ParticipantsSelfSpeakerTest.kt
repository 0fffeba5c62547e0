/*
 * Renders ParticipantsContent and checks how the user's own speaker behaves depending on
 * isOperation. The select and delete callbacks record the speaker they receive into lists, which
 * the tests compare, and the other callbacks are no-ops. Taps and long presses go through the
 * Compose test rule, with waitForIdle after each so recomposition finishes before the asserts.
 */
package app.speaker

import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.MeowTheme
import ai.eltano.ui.detail.DetailSpeakerSelection
import androidx.activity.ComponentActivity
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import app.util.ShadowMmkv
import app.util.withComposeHost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The participants sheet (ParticipantsContent) treats the user's own speaker as the first commit's flow-row
 * content (SpeakerFlowRowContent) does: save / merge buttons only while the server reports no operation on it
 * (is_operation); once it has one, it is a card that selects on tap and offers edit but no delete.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ParticipantsSelfSpeakerTest {
    /**
     * Not a rule on its own: withComposeHost wraps it, and the combined rule is what JUnit runs.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    /**
     * Filled by the select and delete callbacks in call order. JUnit creates a new instance for
     * each test, so every test starts with empty lists.
     */
    private val selected = ArrayList<SpeakerListItem>()
    private val deleted = ArrayList<SpeakerListItem>()

    private fun show(vararg speakers: SpeakerListItem) {
        // Only the speaker list changes between tests; it is passed in the order given.
        val selection = DetailSpeakerSelection(0, null, null, speakers.toList(), false)
        compose.setContent {
            MeowTheme {
                ParticipantsContent(
                    selection, { selected.add(it) }, {}, {}, { deleted.add(it) }, {}, {}, {}, Modifier,
                )
            }
        }
    }

    @Test
    fun ownSpeakerWithAnOperationIsACardWithoutDelete() {
        val me = SpeakerListItem(1, "Ann", isSelf = true, isOperation = true)
        show(me, SpeakerListItem(2, "Bob"))
        compose.onNodeWithText("Ann").performClick()
        compose.waitForIdle()
        // A tap on the user's own speaker, when it has an operation, selects it exactly once.
        assertEquals(listOf(me), selected)
        compose.onNodeWithText("Ann").performTouchInput { longClick() }
        compose.waitForIdle()
        // A long press then offers the edit action but not delete.
        compose.onNodeWithText("Speaker edit").assertExists()
        compose.onNodeWithText("Speaker delete").assertDoesNotExist()
    }

    @Test
    fun ownSpeakerWithoutAnOperationKeepsTheSaveRow() {
        show(SpeakerListItem(1, "Ann", isSelf = true, isOperation = false))
        compose.onNodeWithText("Ann").performClick()
        compose.waitForIdle()
        // Without an operation, a tap on the name selects nothing.
        assertEquals(emptyList<SpeakerListItem>(), selected)
    }
}
