/*
 * Renders the DetailContent text row in a Robolectric ComponentActivity and drives it through its
 * semantics tree, with no compose test rule. The test composes the row's lambda directly, finds
 * the send button by walking the view hierarchy into each Compose root's unmerged semantics, and
 * invokes its click action. It then checks the callbacks and reads back the shared text state.
 */
package ai.eltano.ui.component

import ai.eltano.ui.MeowTheme
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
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

/**
 * DetailContent's text row (the branch DetailContent.2.java adds, case 0): the send button is
 * enabled only while the field holds text; a tap hands the text to onSend, clears the field and
 * calls onSent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DetailContentMessageRowTest {

    @Test
    fun sendHandsTextOnAndClearsField() {
        // text and focused are the state holders the row reads and writes; text is read back after
        // the send to see it cleared.
        val text = mutableStateOf("Hello")
        val focused = mutableStateOf(false)
        val sent = ArrayList<Any?>()
        // done counts onSent calls, and sent collects each value passed to onSend, so both the
        // order and the count of calls can be asserted.
        var done = 0
        val content = DetailContent(FocusRequester(), text, focused, "Ask about this card", { s: Any? -> sent.add(s) }, { done++ })
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MeowTheme {
                // The row is a composable lambda, so it is invoked with the composer of the
                // surrounding composition and 0 as its extra int argument.
                content.invoke(currentComposer, 0)
            }
        }
        // Idling the main looper runs the pending composition and layout, so the semantics tree
        // exists before it is searched.
        shadowOf(Looper.getMainLooper()).idle()
        val button = sendButton(activity.window.decorView)
        // An absent Disabled property means the button is enabled, because the field starts with
        // the non-empty "Hello".
        assertTrue(button.config.getOrNull(SemanticsProperties.Disabled) == null)
        button.config[SemanticsActions.OnClick].action!!.invoke()
        // Idling again applies the recomposition caused by the send, so the cleared field and the
        // placeholder are visible to the checks below.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>("Hello"), sent)
        assertEquals(1, done)
        assertEquals("", text.value)
        // With the field empty the placeholder shows and the button is disabled.
        val nodes = nodes(activity.window.decorView)
        // Gathers every Text semantics value in the tree. The list is the assertion message, so a
        // failure shows what was actually rendered.
        val texts = nodes.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue(texts.toString(), texts.contains("Ask about this card"))
        // The button is looked up again from the recomposed tree; Disabled is now present because
        // the field is empty.
        assertFalse(sendButton(activity.window.decorView).config.getOrNull(SemanticsProperties.Disabled) == null)
    }

    /**
     * The send button is taken to be the one clickable node that is not a text field, because
     * EditableText and SetText mark the input. single throws if none or more than one node
     * matches.
     */
    private fun sendButton(root: View): SemanticsNode =
        nodes(root).single { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.config.getOrNull(SemanticsProperties.EditableText) == null &&
                n.config.getOrNull(SemanticsActions.SetText) == null
        }

    /**
     * Depth-first walk of the view tree: a Compose root contributes its whole unmerged semantics
     * tree, other ViewGroups recurse into their children, and plain views contribute nothing.
     */
    private fun nodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return flatten(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
    }

    /**
     * Pre-order flattening, parent before children. The unmerged tree keeps nodes that a parent
     * would otherwise merge into itself.
     */
    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }
}
