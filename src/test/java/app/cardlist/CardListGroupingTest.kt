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
 * The card list's sections (CardListBody): todos grouped into important / ongoing / upcoming /
 * overdue / inbox / done (done starts folded), ideas into a pinned and a normal section.
 */
@RunWith(RobolectricTestRunner::class)
// Tall enough for every row: a lazy list composes only the rows in view.
@Config(qualifiers = "w411dp-h3000dp")
class CardListGroupingTest {

    /** Animations off, as on a test device: the empty state's gradient runs endlessly. */
    @org.junit.Before
    fun animationsOff() {
        // The setting goes through the application's content resolver, so it applies to every
        // activity that show builds later in the same test.
        android.provider.Settings.Global.putFloat(
            org.robolectric.RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f,
        )
    }
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Formats now plus the offset, to the second; for example, at(-3 * hour) is three hours ago
     * and at(2 * hour) is two hours ahead. Every offset used below is ten minutes or more from
     * now.
     */
    private fun at(offsetMs: Long) = format.format(Date(System.currentTimeMillis() + offsetMs))

    // A todo row shows its todo's name (the first commit's todo card): here the card's title.
    private fun card(id: Int, title: String, pinned: Boolean = false, todo: TodoInfo? = null) = Card(
        id, title, null, null, null, null, null, null, null, todo?.copy(name = title), null, pinned, null, "2025-01-0$id 10:00:00",
        "2025-01-0$id 10:00:00", null, null, false, null, null, false, null,
    )

    private fun todo(id: Int, start: String? = null, end: String? = null, done: Boolean = false) =
        TodoInfo(id, name = null, startTime = start, endTime = end, isCompleted = done)

    /** Composes the list of [category] with [cards] and gives the texts on screen. */
    private fun show(category: CardCategory, cards: List<Card>): List<String> {
        // Builds a new activity on each call; setup() takes it through create, start and resume,
        // so setContent attaches to a live window.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            SharedTransitionLayout {
                AnimatedVisibility(visible = true) {
                    // Keeps the AnimatedVisibility scope before Box rebinds this, because
                    // CardListBody takes it right after the shared-transition scope.
                    val visibility = this
                    Box(Modifier.fillMaxSize()) {
                        // CardListBody returns a lambda on the Box scope, which is invoked with
                        // (this). Most other arguments are empty states and no-op callbacks.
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
        // Ten steps of 100 ms give one second of looper time, so composition, layout and posted
        // work run before the texts are read.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        return screenTexts(activity.window.decorView)
    }

    /**
     * Walks depth-first. The first view that is a ViewRootForTest gives its semantics texts, and
     * its children are not walked. Other ViewGroups recurse over their children in index order,
     * and any other view adds nothing.
     */
    private fun screenTexts(view: View): List<String> {
        if (view is ViewRootForTest) return collect(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { screenTexts(view.getChildAt(it)) }
    }

    /**
     * Reads the unmerged tree, so each node's Text strings come out on their own, parent before
     * children and children in order. orEmpty covers nodes that carry no Text.
     */
    private fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { collect(it) }

    @Test
    fun todosAreGroupedByPinStartEndAndCompletion() {
        val hour = 60 * 60 * 1000L
        // The cards are chosen so each header gets one card: 1 is pinned with an old start, 2
        // started ten minutes ago and ends in an hour, 3 starts in two hours, 4 ended two hours
        // ago, 5 has no times, and 6 is done and pinned.
        val texts = show(
            CardCategory.TODO,
            listOf(
                card(1, "pinned task", pinned = true, todo = todo(1, start = at(-48 * hour))),
                card(2, "running task", todo = todo(2, start = at(-hour / 6), end = at(hour))),
                card(3, "soon task", todo = todo(3, start = at(2 * hour))),
                card(4, "late task", todo = todo(4, start = at(-3 * hour), end = at(-2 * hour))),
                card(5, "someday task", todo = todo(5)),
                card(6, "finished task", pinned = true, todo = todo(6, done = true)),
            ),
        )
        // Headers are checked only for presence, not for their order or for which cards sit under
        // them.
        for (header in listOf("Important", "Ongoing", "Upcoming", "Overdue", "Inbox", "Done")) {
            assertTrue("$header in $texts", header in texts)
        }
        for (title in listOf("pinned task", "running task", "soon task", "late task", "someday task")) {
            assertTrue("$title in $texts", title in texts)
        }
        // Done starts folded: its header shows, its cards don't.
        assertFalse(texts.toString(), "finished task" in texts)
    }

    @Test
    fun emptyGroupsAreLeftOutAndFarStartsGoToInbox() {
        // A start seven days out goes to Inbox, not Upcoming.
        val texts = show(CardCategory.TODO, listOf(card(1, "next week task", todo = todo(1, start = at(7 * 24 * 60 * 60 * 1000L)))))
        assertTrue(texts.toString(), texts.containsAll(listOf("Inbox", "next week task")))
        // No card is pinned, so the Important group is empty and must not show.
        assertFalse(texts.toString(), "Upcoming" in texts || "Important" in texts)
    }

    @Test
    fun ideasArePinnedFirstThenTheRest() {
        // Two cards share id 2. The pinned one comes first in the input, so it is the one kept.
        val texts = show(CardCategory.IDEA, listOf(card(1, "plain idea"), card(2, "pinned idea", pinned = true), card(2, "duplicate id")))
        // The pinned section (its "Important" header) comes before the other ideas.
        assertTrue(texts.toString(), texts.indexOf("pinned idea") in 0 until texts.indexOf("plain idea"))
        // indexOf gives -1 for a missing text, and -1 is outside 0 until n, so these checks also
        // fail when a text is absent. The plain idea comes first in the input yet must show after
        // the pinned one.
        assertTrue(texts.toString(), texts.indexOf("Important") in 0 until texts.indexOf("pinned idea"))
        // A second card with the same id is dropped.
        assertFalse(texts.toString(), "duplicate id" in texts)
    }

    @Test
    fun anEmptyListShowsTheCategorysEmptyState() {
        // With no cards, the body shows the category's empty-state title and description instead
        // of sections.
        val texts = show(CardCategory.TODO, emptyList())
        assertTrue(texts.toString(), texts.containsAll(listOf("Todo", "Desc todo")))
    }
}
