/*
 * Renders the Scribe detail screen in a bare ComponentActivity and checks its text through the
 * Compose semantics tree. The three view models come from the Hilt-built graph with no Scribe
 * connected. The composable is called the way a Java caller must call it, passing currentComposer
 * and 0 as the last two arguments. nodes walks the view hierarchy to each Compose root, and
 * flatten lists every unmerged semantics node beneath it, so text inside merged rows is still
 * found.
 */
package app.scribe.ui

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.ComponentImpl
import ai.eltano.ViewModelComponentImpl
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.util.ShadowMmkv
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Scribe's detail page through the first commit's Java entry (ScribeComposables.showScribeDetailScreen with
 * the caller's composer): with no Scribe connected it shows the title, "-- Not connected" with the wake hint, the
 * info rows and the unbind action.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ScribeDetailScreenTest {

    @Test
    fun disconnectedScribeShowsStatusAndRows() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val appComponent = app.generatedComponent() as AppComponentImpl
        val viewModels = ViewModelComponentImpl(appComponent, ComponentImpl(appComponent), SavedStateHandle()).hiltViewModelMap
        val connection = viewModels[ScribeConnectionViewModel::class.java]!!.get() as ScribeConnectionViewModel
        val device = viewModels[DeviceViewModel::class.java]!!.get() as DeviceViewModel
        val firmware = viewModels[ScribeFirmwareViewModel::class.java]!!.get() as ScribeFirmwareViewModel
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val nav = rememberNavController()
            // The callbacks are all no-ops, since the test only reads the text on screen and never
            // taps.
            ScribeComposables.showScribeDetailScreen(
                nav, connection, device, firmware, false, false, null,
                {}, {}, {}, {}, {}, {}, currentComposer, 0,
            )
        }
        // Runs the first composition and any posted work before the tree is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Collects every Text semantics value from all nodes, one string per text entry.
        val texts = nodes(activity.window.decorView)
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        // The status row shows the not-connected string with "-- " in front. Each failing assert
        // prints the full list of texts found.
        assertTrue(texts.toString(), texts.contains("-- " + activity.getString(ai.eltano.R.string.not_connected)))
        assertTrue(texts.toString(), texts.contains(activity.getString(ai.eltano.R.string.wake_device_hint)))
        assertTrue(texts.toString(), texts.contains(activity.getString(ai.eltano.R.string.unbind_device)))
        assertTrue(texts.toString(), texts.contains(activity.getString(ai.eltano.R.string.device_name_scribe)))
    }

    /**
     * Depth-first over the view tree. A Compose root yields its whole semantics tree, any other
     * view that is not a group yields nothing, and groups recurse into their children in order.
     */
    private fun nodes(view: View): List<SemanticsNode> {
        // Uses the unmerged root so texts merged into a parent's semantics still appear as their
        // own nodes.
        if (view is ViewRootForTest) return flatten(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
    }

    /**
     * Pre-order flatten: the node first, then each child's subtree in order.
     */
    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }
}
