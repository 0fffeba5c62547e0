/*
 * Composes the summary-preference screens directly with hand-built state and recording lambdas,
 * then checks the visible labels and the values that reach the callbacks. The editor test clicks
 * three options and compares the recorded values in click order. The step test renders the "style"
 * step only. The dialog test taps Later and expects exactly one callback.
 */
package app.summary.settings

import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import ai.eltano.ui.MeowTheme
import androidx.activity.ComponentActivity
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import app.util.ShadowMmkv
import app.util.withComposeHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import summary.SummaryOptions

/**
 * The summary-preference routes' screens (SummaryPreferenceScreens -> SummaryScreenKt): the editor shows the
 * three option groups, a tapped option reaches its callback with its value, a setup step shows only its own
 * group, and the after-save dialog offers "Regenerate summary" and "Later".
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SummaryScreenTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    /**
     * Detail level STANDARD and structure AUTO are set, style is not, and isEditing is on, so the
     * editor is shown with one group left open.
     */
    private val state = SummaryPreferenceUiState(
        SummaryOptions(0, null, SummaryDetailLevel.STANDARD, SummaryStructure.AUTO, ""), null,
        isLoading = false, isSaving = false, saveSuccess = false, savedWithChanges = false,
        error = null, isEditing = true, isRecording = false, isTranscribing = false,
    )

    /**
     * It returns a Boolean instead of asserting, so callers can name the missing label in
     * assertTrue's message.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun editorShowsGroupsAndReportsPickedOptions() {
        val picked = ArrayList<Any?>()
        compose.setContent {
            MeowTheme {
                SummaryPreferenceScreens.SummaryPreferenceScreen(
                    state, { picked.add(it) }, { picked.add(it) }, { picked.add(it) }, { }, { }, { }, { }, { }, { }, { },
                    null, currentComposer, 0,
                )
            }
        }
        listOf("Summary preferences", "Structure", "Detail level", "Style", "Minimalist", "Formal tips").forEach { assertTrue(it, shown(it)) }
        // The click action is invoked through semantics, not an injected touch, so no pointer
        // hit-testing is involved.
        listOf("Minimalist", "Friendly", "Stepwise process").forEach { compose.onNodeWithText(it).performSemanticsAction(SemanticsActions.OnClick) }
        compose.waitForIdle()
        assertEquals(listOf<Any?>(SummaryDetailLevel.MINIMAL, SummaryStyle.FRIENDLY, SummaryStructure.STEP_BY_STEP), picked)
    }

    @Test
    fun setupStepShowsOnlyItsGroup() {
        compose.setContent {
            MeowTheme {
                // The "style" step must show the style group and its three options, and no
                // structure group.
                SummaryPreferenceScreens.SummaryStepScreen("style", state, { }, { }, { }, { }, { }, null, currentComposer, 0)
            }
        }
        listOf("Style", "Formal", "Concise", "Friendly").forEach { assertTrue(it, shown(it)) }
        compose.onAllNodesWithText("Structure").assertCountEquals(0)
    }

    @Test
    fun regenerateDialogOffersRegenerateAndLater() {
        val calls = ArrayList<String>()
        compose.setContent {
            MeowTheme {
                // The callbacks are, in order, regenerate, later and dismiss. Tapping Later must
                // record only "later", with no dismiss as well.
                SummaryPreferenceScreens.SummaryDoneDialog({ calls.add("regenerate") }, { calls.add("later") }, { calls.add("dismiss") }, currentComposer, 0)
            }
        }
        listOf("Regenerate summary", "Regenerate tips", "Later").forEach { assertTrue(it, shown(it)) }
        compose.onNodeWithText("Later").performClick()
        compose.waitForIdle()
        assertEquals(listOf("later"), calls)
    }
}
