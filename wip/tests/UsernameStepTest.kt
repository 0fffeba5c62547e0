package app.onboarding

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The onboarding's name step (drawUsernameStep -> the first commit's OnboardingStepContent mode 0):
 * the continue arrow stays disabled while the name is blank, typing reaches onUsernameChanged, and the
 * arrow then runs onNext once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class UsernameStepTest {
    private fun root(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) root(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun nodes(activity: ComponentActivity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            out.add(n)
            n.children.forEach { walk(it) }
        }
        walk(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    private fun arrow(activity: ComponentActivity) =
        nodes(activity).first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Continue") == true }

    private fun settle() = repeat(30) { androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications(); Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    @Test
    fun continueNeedsAName() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var name by mutableStateOf("")
        var next = 0
        activity.setContent { drawUsernameStep(name, { name = it }, { next++ }) }
        settle()
        assertTrue(arrow(activity).config.contains(SemanticsProperties.Disabled))
        val field = nodes(activity).first { it.config.contains(SemanticsActions.SetText) }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Ada"))
        settle()
        assertEquals("Ada", name)
        assertFalse(arrow(activity).config.contains(SemanticsProperties.Disabled))
        arrow(activity).config[SemanticsActions.OnClick].action!!.invoke()
        settle()
        assertEquals(1, next)
    }
}
