/*
 * Renders the speaking-language picker in a bare Robolectric activity and reads its semantics tree
 * directly instead of going through a compose test rule. nodes walks the view hierarchy to each
 * Compose root, and flatten collects that root's unmerged nodes depth-first. Keeping only the
 * nodes with a click action and joining each one's text gives the rows in drawing order. The test
 * checks that order, then invokes one row's click action and counts the select, next and back
 * callbacks.
 */
package app.onboarding

import ai.eltano.ui.MeowTheme
import ai.eltano.ui.language.SpeakLanguageEnum
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The onboarding's speaking-language step draws the first commit's LanguageStepContent: the current
 * language first, then the popular ones, the rest after them, no "follow system" entry; a tap selects
 * the language and goes on to the next step once.
 */
@RunWith(RobolectricTestRunner::class)
class LanguageStepTest {

    @Test
    fun currentLanguageFirstAndTapSelectsAndGoesOn() {
        val selected = ArrayList<SpeakLanguageEnum>()
        var next = 0
        var back = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MeowTheme {
                // The tall box keeps rows from being left out for lack of space, so the count
                // below can cover every language.
                Box(Modifier.requiredHeight(4000.dp)) {
                    drawLanguagePicker(SpeakLanguageEnum.DE, { selected.add(it) }, { next++ }, { back++ })
                }
            }
        }
        // Running the main looper's queued work lets the composition complete before the tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // Only clickable nodes count as rows, which leaves out headers and plain text.
        val rows = nodes(activity.window.decorView).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val names = rows.map { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text } }
        // The back button first, then the current language, then the popular languages, then the rest.
        assertEquals("Deutsch", names[1])
        val popular = SpeakLanguageEnum.entries.filter { it.isPopular && it != SpeakLanguageEnum.DE }.map { it.nativeName }
        assertEquals(popular, names.subList(2, 2 + popular.size))
        assertTrue(names.toString(), names.none { it == SpeakLanguageEnum.FOLLOW_SYSTEM.nativeName })
        // Worked count: one back button plus every enum entry except FOLLOW_SYSTEM; DE appears
        // once at the top, not a second time among the rest.
        assertEquals(names.toString(), 1 + (SpeakLanguageEnum.entries.size - 1), names.size)

        // The row's click action is invoked directly, and the looper is idled so that any work it
        // posts runs before the counts are checked.
        rows[names.indexOf("English")].config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(SpeakLanguageEnum.EN), selected)
        assertEquals(1, next)
        assertEquals(0, back)
    }

    private fun nodes(view: View): List<SemanticsNode> {
        // ViewRootForTest marks a Compose root, whose tree is taken whole; other view groups are
        // searched child by child, and plain views add nothing.
        if (view is ViewRootForTest) return flatten(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
    }

    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }
}
