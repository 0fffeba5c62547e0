/*
 * Composes the listener section of the card list around a single card and checks which processing
 * text its row shows for a given upload queue, progress map and set of reprocessing card ids.
 * Queue tasks are CreateCardQueue objects tied to a card through cardId, and in the live case the
 * progress map is keyed by the task's own id. rowTexts builds CardListBody inside the
 * shared-transition and visibility scopes it takes as arguments, steps the main looper for one
 * second and gathers every Text semantics value in the window. The cases then check for plain
 * strings: a title, a stage label or an error text.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.server.model.response.Tag
import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.main.CardCategory
import ai.eltano.websocket.model.CreateCardQueue
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.card.Card
import app.mapping.ProgressResult
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The processing state a listener row shows (CardListBody's LISTENER branch -> the first commit's row content ->
 * CardDetailComposables.buildCardDisplayState -> SpeakerItem): the live progress of the card's queued task gives its
 * stage; without progress a failed or waiting task shows its error; a card being reprocessed is transcribing; a
 * finished one shows no status.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class CardDisplayStateTest {

    /**
     * Sets the global animator duration scale to zero before each test, so animations are not left
     * running while rowTexts steps the looper.
     */
    @org.junit.Before
    fun animationsOff() {
        android.provider.Settings.Global.putFloat(
            org.robolectric.RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f,
        )
    }

    private fun card(id: Int) = Card(
        id, "card $id", null, null, null, null, null, null, null, null, null, false, null, "2025-01-0$id 10:00:00",
        "2025-01-0$id 10:00:00", null, null, false, null, null, false, null,
    )

    /**
     * Builds a long-press task with empty recognition text, then sets cardId, status and failure
     * reason after construction, so each case names only what matters to it.
     */
    private fun task(cardId: Int, status: UploadStatus, reason: UploadFailureReason? = null) =
        CreateCardQueue(recognitionText = "", uploadType = UploadTaskType.CREATE_CARD_LONG_PRESS).apply {
            // cardId is held as text, so card 7's task gets "7".
            this.cardId = cardId.toString()
            this.status = status
            this.lastFailureReason = reason
        }

    /** Composes the listener list of [card] with the upload queue [queue], its [progress] and [processing] ids. */
    private fun rowTexts(card: Card, queue: List<Any>, progress: Map<String, Any> = emptyMap(), processing: Set<Int> = emptySet()): List<String> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            SharedTransitionLayout {
                AnimatedVisibility(visible = true) {
                    val visibility = this
                    Box(Modifier.fillMaxSize()) {
                        // Between cases only the category's single card, the queue, the progress
                        // map and the processing set change; every other argument is a no-op
                        // callback or an empty state.
                        CardListBody(
                            CardCategory.LISTENER, listOf(card), false, rememberLazyListState(), mutableStateOf(true),
                            mutableStateOf(emptyList<Tag>()), "", {}, {}, { _, _ -> }, {}, {}, { _, _ -> },
                            { _, _, _ -> }, {}, {}, this@SharedTransitionLayout, visibility,
                            mutableStateOf(queue), mutableStateOf(progress),
                            mutableStateOf(processing), mutableStateOf(false), null, null, {},
                            mutableStateOf(emptyList<Any>()), mutableStateOf(emptyList<Card>()),
                        )(this)
                    }
                }
            }
        }
        // Ten 100 ms steps advance the main looper by one second, letting the row compose and lay
        // out before its texts are read.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        return screenTexts(activity.window.decorView)
    }

    /**
     * Recurses from the decor view to the Compose root, which implements ViewRootForTest, and
     * reads its semantics; any other view that is not a ViewGroup adds nothing.
     */
    private fun screenTexts(view: View): List<String> {
        if (view is ViewRootForTest) return collect(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { screenTexts(view.getChildAt(it)) }
    }

    private fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { collect(it) }

    @Test
    fun aRowShowsItsTasksStageOrErrorAndNothingOnceDone() {
        // Live progress of the card's task: its stage.
        val queued = task(7, UploadStatus.UPLOADING_AUDIO)
        // The ProgressResult carries TRANSCRIBING and is stored under the queued task's id; the
        // row must show both the title and the stage label.
        val live = rowTexts(card(7), listOf(queued), mapOf(queued.id to ProgressResult(40, 80, DisplayStatus.TRANSCRIBING, null)))
        assertTrue(live.toString(), "card 7" in live && "Transcribing" in live)

        // No progress: a failed task's reason, a waiting one's network hint.
        val failed = rowTexts(card(3), listOf(task(3, UploadStatus.FAILED, UploadFailureReason.BLUETOOTH)))
        // A FAILED task with reason BLUETOOTH and no progress is expected to read "Recorder
        // disconnected".
        assertTrue(failed.toString(), "Recorder disconnected" in failed)
        val waiting = rowTexts(card(4), listOf(task(4, UploadStatus.WAITING_NETWORK)))
        // A WAITING_NETWORK task with no reason and no progress is expected to read "Waiting for
        // network".
        assertTrue(waiting.toString(), "Waiting for network" in waiting)

        // No task: a card being reprocessed is transcribing; a finished task leaves no status.
        val reprocessed = rowTexts(card(5), emptyList(), processing = setOf(5))
        // Card 5 has no queued task, but because its id is in the processing set, "Transcribing"
        // is expected.
        assertTrue(reprocessed.toString(), "Transcribing" in reprocessed)
        // A COMPLETED task plus a COMPLETED ProgressResult filed under the key "card_6"; the title
        // must still be shown.
        val done = rowTexts(card(6), listOf(task(6, UploadStatus.COMPLETED)), mapOf("card_6" to ProgressResult(100, 100, DisplayStatus.COMPLETED, null)))
        assertTrue(done.toString(), "card 6" in done)
        // Checks a list of status labels instead of the exact texts, so other row texts such as
        // the title do not affect the result.
        assertFalse(done.toString(), listOf("Transcribing", "Uploading", "Recorder disconnected").any { it in done })
    }
}
