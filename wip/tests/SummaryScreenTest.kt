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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import summary.SummaryOptions

/**
 * The summary-preference routes' screens (SummaryPreferenceScreens -> SummaryScreenKt): the editor shows the
 * three option groups, a tapped option reaches its callback with its value, a setup step shows only its own
 * group, and the after-save dialog offers "Regenerate summary" and "Later".
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SummaryScreenTest {

    private val state = SummaryPreferenceUiState(
        SummaryOptions(0, null, SummaryDetailLevel.STANDARD, SummaryStructure.AUTO, ""), null,
        isLoading = false, isSaving = false, saveSuccess = false, savedWithChanges = false,
        error = null, isEditing = true, isRecording = false, isTranscribing = false,
    )

    @Test
    fun editorShowsGroupsAndReportsPickedOptions() {
        val picked = ArrayList<Any?>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MeowTheme {
                SummaryPreferenceScreens.SummaryPreferenceScreen(
                    state, { picked.add(it) }, { picked.add(it) }, { picked.add(it) }, { }, { }, { }, { }, { }, { }, { },
                    null, currentComposer, 0,
                )
            }
        }
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle()
        val texts = texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Summary preferences", "Structure", "Detail level", "Style", "Minimalist", "Formal tips")))
        click(activity, "Minimalist")
        click(activity, "Friendly")
        click(activity, "Stepwise process")
        assertEquals(listOf<Any?>(SummaryDetailLevel.MINIMAL, SummaryStyle.FRIENDLY, SummaryStructure.STEP_BY_STEP), picked)
    }

    @Test
    fun setupStepShowsOnlyItsGroup() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MeowTheme {
                SummaryPreferenceScreens.SummaryStepScreen("style", state, { }, { }, { }, { }, { }, null, currentComposer, 0)
            }
        }
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle()
        val texts = texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Style", "Formal", "Concise", "Friendly")))
        assertFalse(texts.toString(), texts.contains("Structure"))
    }

    @Test
    fun regenerateDialogOffersRegenerateAndLater() {
        val calls = ArrayList<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MeowTheme {
                SummaryPreferenceScreens.SummaryDoneDialog({ calls.add("regenerate") }, { calls.add("later") }, { calls.add("dismiss") }, currentComposer, 0)
            }
        }
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle()
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val all = nodes(root)
        val texts = all.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Regenerate summary", "Regenerate tips", "Later")))
        var later: SemanticsNode? = all.first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Later" } }
        while (later != null && later.config.getOrNull(SemanticsActions.OnClick) == null) later = later.parent
        later!!.config[SemanticsActions.OnClick].action!!.invoke()
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("later"), calls)
    }

    private fun click(activity: ComponentActivity, text: String) {
        // The option row is the clickable ancestor of its title.
        val all = nodes(activity.window.decorView)
        var node: SemanticsNode? = all.first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(activity: ComponentActivity) =
        nodes(activity.window.decorView).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun nodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return flatten(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
    }

    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }
}
