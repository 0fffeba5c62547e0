/*
 * Drives the setup step screen and the requirements screen in plain Robolectric activities instead
 * of the compose test rule, and reads the semantics tree by hand. nodes walks the activity's view
 * hierarchy down to each Compose root and flattens its unmerged semantics tree. texts collects
 * every Text value from it. clickable finds a node and climbs to the nearest ancestor with a click
 * action, whose action the test invokes directly. idle must run after setContent and after the
 * clicks, so that composition and callbacks have happened before anything is read.
 */
package app.summary.settings

import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import ai.eltano.ui.MeowTheme
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.util.ShadowMmkv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import summary.SummaryOptions

/**
 * The first commit's top bar of the summary setup pages (SummaryHeaderLambda, built by SummaryScreenKt as
 * SettingsTopBar): the page's title, a back button and Done; Done reaches onDone once the preference is
 * complete, back reaches onNavigateBack.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SummaryTopBarTest {

    /**
     * All three options are set, which is the complete preference that lets Done reach onDone.
     */
    private val complete = SummaryPreferenceUiState(
        SummaryOptions(0, SummaryStyle.FORMAL, SummaryDetailLevel.STANDARD, SummaryStructure.AUTO, ""), null,
        isLoading = false, isSaving = false, saveSuccess = false, savedWithChanges = false,
        error = null, isEditing = false, isRecording = false, isTranscribing = false,
    )

    @Test
    fun setupBarsShowTheirTitleAndHandOnBackAndDone() {
        val calls = ArrayList<String>()
        // setup() takes the activity through create, start and resume, so setContent attaches to a
        // live window.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MeowTheme {
                SummaryPreferenceScreens.SummaryStepScreen(
                    "style", complete, { }, { }, { }, { calls.add("back") }, { calls.add("done") }, null, currentComposer, 0,
                )
            }
        }
        // Without this idle the first composition's semantics would not yet exist when the tree is
        // read.
        idle()
        val texts = texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Summary preferences", "Done")))
        // The back button is found by a content description containing "Back". That node may be an
        // icon without its own click action, hence the climb to a clickable ancestor.
        clickable(activity) { n -> n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains("Back") }
            .config[SemanticsActions.OnClick].action!!.invoke()
        clickable(activity) { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Done" } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        // The order proves that back fired before Done, each once.
        assertEquals(listOf("back", "done"), calls)

        // The requirements page's bar is the same top bar with its own title.
        val requirements = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        requirements.setContent {
            MeowTheme {
                SummaryPreferenceScreens.SummaryStyleScreen(complete, { }, { }, { }, { }, { }, { }, { }, null, currentComposer, 0)
            }
        }
        idle()
        val requirementTexts = texts(requirements)
        assertTrue(requirementTexts.toString(), requirementTexts.containsAll(listOf("Summary requirements", "Done")))
    }

    private fun idle() {
        // This pushes pending snapshot writes to the recomposer. Idling the main looper then runs
        // the recomposition and any posted callbacks.
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The clickable node that holds (or is) the node [match] finds. */
    private fun clickable(activity: ComponentActivity, match: (SemanticsNode) -> Boolean): SemanticsNode {
        // first throws if no node matches. The climb below ends at null if no ancestor has
        // OnClick, and then the !! fails.
        var node: SemanticsNode? = nodes(activity.window.decorView).first(match)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return node!!
    }

    private fun texts(activity: ComponentActivity) =
        nodes(activity.window.decorView).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun nodes(view: View): List<SemanticsNode> {
        // A Compose root exposes its semantics through ViewRootForTest. Leaf views that are not
        // Compose roots contribute nothing.
        if (view is ViewRootForTest) return flatten(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
    }

    /**
     * Pre-order: each node comes before its descendants.
     */
    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }
}
