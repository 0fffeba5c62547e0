@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package app.zenvovio

import ai.eltano.server.model.SubTaskItem
import ai.eltano.server.model.TagInfo
import ai.eltano.server.model.TodoInfo
import ai.eltano.ui.MeowTheme
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The task lists' todo row (ZenvoVioItems.SwipeItem -> TodoItemCard): it shows the todo's title and
 * sub-tasks, a tap opens the card, and each check box reports the completion it switches to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class TodoRowTest {

    @Test
    fun rowShowsTodoAndReportsToggles() {
        val todo = TodoInfo(
            id = 7, name = "Buy milk",
            children = listOf(SubTaskItem(id = 71, name = "Oat milk", isCompleted = false)),
        )
        val card = Card(
            42, "Buy milk", 0, null, null, listOf(TagInfo(id = 1, name = "home", color = "#FF9800")), null, null, null,
            todo, null, false, null, null, null, null, null, false, null, null, false, null,
        )
        val toggles = ArrayList<Boolean>()
        // Pairs of sub-task id and reported value, typed Any? so the check below compares them
        // with the boxed pair 71 to true.
        val subToggles = ArrayList<Pair<Any?, Any?>>()
        var opened = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MeowTheme {
                ZenvoVioItems.SwipeItem(card, { opened++ }, { toggles.add(it) }, { id, done -> subToggles.add(id to done) })
            }
        }
        // Draining the main looper runs the pending composition and layout, so the semantics tree
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val nodes = nodes(activity.window.decorView)
        // The tree is unmerged, so each Text node carries only its own strings.
        val texts = nodes.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        // The message lists every text found, which shows what the row rendered when the check
        // fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("Buy milk", "Oat milk")))

        // The whole card opens it; the two check boxes (todo, then sub-task) are the clickable parents of the icons.
        val boxes = nodes.filter { n ->
            n.children.any { c -> c.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().isNotEmpty() } &&
                n.config.getOrNull(SemanticsActions.OnClick) != null
        }
        assertEquals(2, boxes.size)
        // The card is the first node with a long-click action, but its plain click is what gets
        // invoked.
        nodes.first { it.config.getOrNull(SemanticsActions.OnLongClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        boxes[0].config[SemanticsActions.OnClick].action!!.invoke()
        boxes[1].config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, opened)
        assertEquals(listOf(true), toggles)
        // Id 71 and true come from the sub-task built above, which started with isCompleted false.
        assertEquals(listOf<Pair<Any?, Any?>>(71 to true), subToggles)
    }

    /**
     * Recurses depth first over the views and stops at the first Compose root, whose semantics
     * owner holds everything below it; a view that is neither yields nothing.
     */
    private fun nodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return flatten(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
    }

    /**
     * Pre-order: a node comes before all of its descendants.
     */
    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }
}
