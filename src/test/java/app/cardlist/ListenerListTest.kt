/*
 * Composes CardListBody directly for the listener category with two cards, one of them pinned, and
 * one upload task. It gathers every text on screen and checks that the order is pinned card, then
 * task, then plain card. Each call to show builds a fresh activity through Robolectric instead of
 * a compose rule, and advances the main looper by hand. The texts are read by walking the view
 * tree down to the compose root and then through its unmerged semantics tree. The 3000dp-tall
 * screen leaves room for every row, so the lazy list composes all of them.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.websocket.model.CreateCardQueue
import ai.eltano.service.model.UploadTaskType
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
 * The listener list (CardListBody's LISTENER branch, the first commit's SpeechListBuilder): the
 * pinned cards, then the upload tasks still making cards, then the other cards.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class ListenerListTest {

    /** Animations off, as on a test device: the empty state's gradient runs endlessly. */
    @org.junit.Before
    fun animationsOff() {
        android.provider.Settings.Global.putFloat(
            org.robolectric.RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f,
        )
    }

    /**
     * The id is spliced into the day of both timestamps, so only ids 1 to 9 give a well-formed
     * day. Pinned is the card's twelfth argument.
     */
    private fun card(id: Int, title: String, pinned: Boolean = false) = Card(
        id, title, null, null, null, null, null, null, null, null, null, pinned, null, "2025-01-0$id 10:00:00",
        "2025-01-0$id 10:00:00", null, null, false, null, null, false, null,
    )

    /** Composes the listener list of [cards] with the upload [tasks] and gives the texts on screen. */
    private fun show(cards: List<Card>, tasks: List<Any>): List<String> {
        // setup() drives the activity through create, start and resume, so setContent below has a
        // live window to draw into.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            SharedTransitionLayout {
                AnimatedVisibility(visible = true) {
                    val visibility = this
                    Box(Modifier.fillMaxSize()) {
                        // Every callback is a no-op, since only the order of rows is checked. The
                        // tasks list is passed in both upload-task slots.
                        CardListBody(
                            CardCategory.LISTENER, cards, false, rememberLazyListState(), mutableStateOf(true),
                            mutableStateOf(emptyList<Tag>()), "", {}, {}, { _, _ -> }, {}, {}, { _, _ -> },
                            { _, _, _ -> }, {}, {}, this@SharedTransitionLayout, visibility,
                            mutableStateOf(tasks), mutableStateOf(emptyMap<String, Any>()),
                            mutableStateOf(emptySet<Int>()), mutableStateOf(false), null, null, {},
                            mutableStateOf(tasks), mutableStateOf(emptyList<Card>()),
                        )(this)
                    }
                }
            }
        }
        // Ten 100 ms steps move the paused main looper forward one second, giving composition,
        // layout and the lazy list time to settle before the tree is read.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        return screenTexts(activity.window.decorView)
    }

    /**
     * Depth-first search for the compose root view: views that are not groups hold no compose
     * content and add nothing.
     */
    private fun screenTexts(view: View): List<String> {
        if (view is ViewRootForTest) return collect(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { screenTexts(view.getChildAt(it)) }
    }

    /**
     * Lists a node's own texts before its children's, so a text's index follows its position in
     * the semantics tree.
     */
    private fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { collect(it) }

    @Test
    fun pinnedCardsComeFirstThenUploadTasksThenTheRest() {
        val task = CreateCardQueue(recognitionText = "speech still uploading", uploadType = UploadTaskType.CREATE_CARD_LONG_PRESS)
        // The plain card is passed before the pinned one, so the test only passes if the list
        // itself moves the pinned card up.
        val texts = show(listOf(card(1, "plain talk"), card(2, "pinned talk", pinned = true)), listOf(task))
        // indexOf gives -1 for a missing text. For example, [0, 1, 2] passes both checks, while
        // [2, 1, 3] is found but out of order and fails.
        val order = listOf("pinned talk", "speech still uploading", "plain talk").map { texts.indexOf(it) }
        assertTrue(texts.toString(), order.all { it >= 0 } && order == order.sorted())
    }
}
