package app.speaker

import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.MeowTheme
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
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

/**
 * The speaker sheet's content (SpeakerListSheetContent): the merge form offers only the card's other
 * speakers (not the own one, not the source), and confirming a picked target hands on (source, target);
 * the rename form shows the own speaker's tip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SpeakerSheetTest {

    private val ann = SpeakerListItem(1, "Ann", isSelf = true)
    private val bob = SpeakerListItem(2, "Bob")
    private val cid = SpeakerListItem(3, "Cid")

    @Test
    fun mergeOffersOtherSpeakersAndConfirmsTheTarget() {
        val merged = ArrayList<Pair<SpeakerListItem, SpeakerListItem>>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val content = SpeakerListSheetContent(bob, listOf(ann, bob, cid), { a, b -> merged.add(a to b) }, 1)
        activity.setContent { MeowTheme { Column { content(this) } } }
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle()
        val texts = texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.contains("Cid"))
        assertFalse(texts.toString(), texts.contains("Ann") || texts.contains("Bob"))
        click(activity.window.decorView, "Cid")
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(dialog).toString(), texts(dialog).contains("Merge Bob into Cid?"))
        click(dialog, "Merge")
        assertEquals(listOf(bob to cid), merged)
    }

    @Test
    fun renameShowsTheOwnSpeakersTip() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val content = SpeakerListSheetContent(ann, listOf(ann, bob), { _, _ -> }, 0)
        activity.setContent { MeowTheme { Column { content(this) } } }
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle()
        val texts = texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.contains("Speaker change name tips"))
    }

    private fun click(root: View, text: String) {
        val all = nodes(root)
        var node: SemanticsNode? = all.first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(root: View) =
        nodes(root).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun nodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return flatten(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
    }

    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }
}
