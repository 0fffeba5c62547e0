/*
 * Renders one SpeakerItem row for a fixed card inside a Robolectric activity, then reads its
 * semantics nodes to find the shown texts and to fire the row's click and long-click actions.
 * nodes walks the view tree down to each compose root, and flatten walks that root's unmerged
 * semantics tree, so each nested text is seen on its own node. Animations are switched off, and
 * the main looper is drained after composing and again after the actions, so state and callbacks
 * have settled before each assertion.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.imagepreview

import ai.eltano.R
import ai.eltano.service.model.DisplayStatus
import ai.eltano.ui.MeowTheme
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.card.Card
import app.util.ShadowMmkv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The card-list row of the first commit (SpeakerItemsKt.SpeakerItem, as the listener list's
 * StatusCardLambda calls it): the card's title and its upload status are shown, a tap runs the
 * row's click and a long press hands the card to the long-click callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SpeakerItemTest {

    /**
     * The card is built positionally. Only the "Weekly sync" title is asserted on, and the
     * long-click check compares against this same instance.
     */
    private val card = Card(
        7, "Weekly sync", 3, null, null, null, null, null, null, null, null, false, null, null, null, null, null,
        false, null, null, false, null,
    )

    @Test
    fun rowShowsTitleAndStatusAndHandsOnClicks() {
        // An animator duration scale of 0 removes system animation time, so the idle calls below
        // do not wait on running animations.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        var clicks = 0
        val longClicked = ArrayList<Any?>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MeowTheme {
                // DisplayStatus.UPLOADING is the status whose label is checked below. The first
                // lambda counts taps and the second records whatever argument the long click
                // passes.
                SpeakerItem(
                    card, { clicks++; Unit } as () -> Unit, { c: Any? -> longClicked.add(c) }, null, false, DisplayStatus.UPLOADING, 0.5f, null,
                    0f, Modifier, null, null, currentComposer, 0, 48, 1036,
                )
            }
        }
        // Runs pending main-thread work so the first composition and layout are done before the
        // semantics tree is read.
        shadowOf(Looper.getMainLooper()).idle()

        val all = nodes(activity.window.decorView)
        // Collects every Text value of every node; a node without Text adds nothing to the list.
        val texts = all.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue(texts.toString(), texts.contains("Weekly sync"))
        // The expected label is resolved through the activity's resources, so the check follows
        // whatever string the current locale provides.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.processing_status_uploading)))

        // The row is the first node that carries a long-click action. first throws
        // NoSuchElementException if no node has one.
        val row = all.first { it.config.getOrNull(SemanticsActions.OnLongClick) != null }
        // Invoking the semantics actions calls the row's handlers directly, without touch events;
        // !! fails if an action is declared without a lambda.
        row.config[SemanticsActions.OnClick].action!!.invoke()
        row.config[SemanticsActions.OnLongClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        // The tap must be counted exactly once, and the long click must pass the very card the row
        // was given.
        assertEquals(1, clicks)
        assertEquals(listOf<Any?>(card), longClicked)
    }

    private fun nodes(view: View): List<SemanticsNode> {
        // At a compose root, its semantics owner holds that root's whole tree, so the search stops
        // descending here.
        if (view is ViewRootForTest) return flatten(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        // Recurses into each child view in order and joins their nodes; a plain View that is not a
        // group yields none.
        return (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
    }

    /**
     * Pre-order traversal: the node itself comes first, then each child's subtree in turn.
     */
    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }
}
