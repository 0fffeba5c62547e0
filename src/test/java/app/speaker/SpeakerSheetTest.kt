/*
 * Renders the sheet content that SpeakerListSheetContent builds, under the app theme in a Compose
 * host, and checks which speakers it lists and what its merge callback receives. Each test builds
 * the content from a current speaker, the full speaker list, a merge callback and a trailing
 * number (1 in the merge test, 0 in the rename test). It then invokes the content inside a Column,
 * so the content gets a ColumnScope receiver.
 */
package app.speaker

import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.MeowTheme
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.util.ShadowMmkv
import app.util.withComposeHost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The speaker sheet's content (SpeakerListSheetContent): the merge form offers only the card's other
 * speakers (not the own one, not the source), and confirming a picked target hands on (source, target);
 * the rename form shows the own speaker's tip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SpeakerSheetTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * The compose rule carries no rule annotation of its own, so it runs only through this chain,
     * after ComponentActivity has been registered with Robolectric's package manager.
     */
    @get:Rule
    val rules = withComposeHost(compose)

    /**
     * ann is the own speaker (isSelf), and bob is the merge source, so neither may appear in the
     * merge list.
     */
    private val ann = SpeakerListItem(1, "Ann", isSelf = true)
    private val bob = SpeakerListItem(2, "Bob")
    private val cid = SpeakerListItem(3, "Cid")

    @Test
    fun mergeOffersOtherSpeakersAndConfirmsTheTarget() {
        val merged = ArrayList<Pair<SpeakerListItem, SpeakerListItem>>()
        val content = SpeakerListSheetContent(bob, listOf(ann, bob, cid), { a, b -> merged.add(a to b) }, 1)
        compose.setContent { MeowTheme { Column { content(this) } } }
        // The match is on exact text, so the "Merge Bob into Cid?" prompt does not count, and it
        // is only shown after cid is picked.
        compose.onAllNodesWithText("Ann").assertCountEquals(0)
        compose.onAllNodesWithText("Bob").assertCountEquals(0)
        compose.onNodeWithText("Cid").performClick()
        compose.onNodeWithText("Merge Bob into Cid?").assertExists()
        // waitForIdle lets the click's callback run before the list is read. The exact list then
        // proves that the callback fired once, with the source first and the picked target second.
        compose.onNodeWithText("Merge").performClick()
        compose.waitForIdle()
        assertEquals(listOf(bob to cid), merged)
    }

    @Test
    fun renameShowsTheOwnSpeakersTip() {
        val content = SpeakerListSheetContent(ann, listOf(ann, bob), { _, _ -> }, 0)
        compose.setContent { MeowTheme { Column { content(this) } } }
        // With ann, the isSelf speaker, as the current one, the tip text must be present.
        compose.onNodeWithText("Speaker change name tips").assertExists()
    }
}
