/*
 * Composes the card list with no category over three hand-built cards and checks that their texts
 * appear on screen in the order the list was given. The show helper puts CardListBody inside
 * SharedTransitionLayout and AnimatedVisibility, because the body takes both scopes as arguments.
 * It then steps the paused main looper and walks the window's views down to the Compose root to
 * collect every Text semantics value. The test compares the positions of the expected strings in
 * that collected list.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.server.model.TodoInfo
import ai.eltano.server.model.response.Tag
import ai.eltano.ui.main.CardCategory
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import app.card.Card
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The list of all cards (no category): the first commit's TaskListBuilder draws it, rows by
 * CardTagsContent, in the order given, todo cards as the first commit's todo card (its todo's name).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class AllCardsListTest {

    /** Animations off, as on a test device: the empty state's gradient runs endlessly. */
    @org.junit.Before
    fun animationsOff() {
        android.provider.Settings.Global.putFloat(
            org.robolectric.RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f,
        )
    }
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * For example, at(3_600_000) gives the local time one hour from now in the pattern above.
     */
    private fun at(offsetMs: Long) = format.format(Date(System.currentTimeMillis() + offsetMs))

    private fun card(id: Int, title: String, pinned: Boolean = false, todo: TodoInfo? = null) = Card(
        id, title, null, null, null, null, null, null, null, todo, null, pinned, null, "2025-01-0$id 10:00:00",
        "2025-01-0$id 10:00:00", null, null, false, null, null, false, null,
    )

    private fun todo(id: Int, name: String? = null, start: String? = null, end: String? = null, done: Boolean = false) =
        TodoInfo(id, name = name, startTime = start, endTime = end, isCompleted = done)

    /** Composes the list of [category] with [cards] and gives the texts on screen. */
    private fun show(category: CardCategory?, cards: List<Card>): List<String> {
        // setup() takes the activity through create, start and resume, so setContent gets a live
        // window.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            SharedTransitionLayout {
                AnimatedVisibility(visible = true) {
                    val visibility = this
                    Box(Modifier.fillMaxSize()) {
                        // CardListBody returns a composable that takes the Box scope, hence the
                        // trailing (this) call; every callback is a no-op and every extra state is
                        // empty, so only the category and the cards shape the list.
                        CardListBody(
                            category, cards, false, rememberLazyListState(), mutableStateOf(true),
                            mutableStateOf(emptyList<Tag>()), "", {}, {}, { _, _ -> }, {}, {}, { _, _ -> },
                            { _, _, _ -> }, {}, {}, this@SharedTransitionLayout, visibility,
                            mutableStateOf(emptyList<Any>()), mutableStateOf(emptyMap<String, Any>()),
                            mutableStateOf(emptySet<Int>()), mutableStateOf(false), null, null, {},
                            mutableStateOf(emptyList<Any>()), mutableStateOf(emptyList<Card>()),
                        )(this)
                    }
                }
            }
        }
        // Ten 100 ms steps advance the main looper by one second in total, letting composition and
        // layout settle before the texts are read.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        return screenTexts(activity.window.decorView)
    }

    /**
     * Recurses from the decor view until it reaches the Compose root, which implements
     * ViewRootForTest, and reads its semantics; any other view that is not a ViewGroup adds
     * nothing.
     */
    private fun screenTexts(view: View): List<String> {
        if (view is ViewRootForTest) return collect(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { screenTexts(view.getChildAt(it)) }
    }

    /**
     * The unmerged tree is read depth-first, so each Text node contributes its own strings in tree
     * order, and that order is what the order check relies on.
     */
    private fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { collect(it) }

    @Test
    fun allCardsAreShownInTheGivenOrder() {
        val texts = show(null, listOf(card(3, "third note"), card(1, "first card", todo = todo(1, name = "first task")), card(2, "second note")))
        val order = listOf("third note", "first task", "second note").map { texts.indexOf(it) }
        // indexOf returns -1 for a missing text, so the first check catches absent rows; comparing
        // with the sorted copy requires rising positions, e.g. [2, 5, 9] passes but [5, 2, 9]
        // fails.
        assertTrue(texts.toString(), order.all { it >= 0 } && order == order.sorted())
    }
}
