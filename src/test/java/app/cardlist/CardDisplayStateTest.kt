package app.cardlist

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.websocket.model.CreateCardQueue
import app.card.Card
import app.mapping.ProgressResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The card list's processing state of a row (CardDetailComposables.buildCardDisplayState). */
class CardDisplayStateTest {
    private fun card(id: Int) = Card(
        id, "card $id", null, null, null, null, null, null, null, null, null, false, null, null, null, null, null,
        false, null, null, false, null,
    )

    private fun task(cardId: Int, status: UploadStatus, reason: UploadFailureReason? = null) =
        CreateCardQueue(recognitionText = "", uploadType = UploadTaskType.values().first()).apply {
            this.cardId = cardId.toString()
            this.status = status
            this.lastFailureReason = reason
        }

    @Test
    fun liveProgressOfTheCardsTaskGivesStagePercentAndError() {
        val queued = task(7, UploadStatus.UPLOADING_AUDIO)
        val progress = mapOf(queued.id to ProgressResult(40, 80, DisplayStatus.TRANSCRIBING, null))
        val state = CardDetailComposables.buildCardDisplayState(card(7), listOf(queued), progress, emptySet<Int>(), true)
        assertEquals(DisplayStatus.TRANSCRIBING, state.displayStatus)
        assertEquals(0.4f, state.overallProgress!!, 0.0001f)
        assertNull(state.errorType)
    }

    @Test
    fun failedOrWaitingTaskWithoutProgressShowsItsQueueStageAndError() {
        val failed = CardDetailComposables.buildCardDisplayState(
            card(3), listOf(task(3, UploadStatus.FAILED, UploadFailureReason.BLUETOOTH)), emptyMap<String, Any>(), emptySet<Int>(), true,
        )
        assertEquals(DisplayStatus.UPLOADING, failed.displayStatus)
        assertEquals(ErrorType.BT_DISCONNECTED, failed.errorType)
        val waiting = CardDetailComposables.buildCardDisplayState(
            card(3), listOf(task(3, UploadStatus.WAITING_NETWORK)), emptyMap<String, Any>(), emptySet<Int>(), true,
        )
        assertEquals(ErrorType.NETWORK_WAITING, waiting.errorType)
    }

    @Test
    fun reprocessedCardIsTranscribingAndAFinishedOneHasNoStatus() {
        val reprocessed = CardDetailComposables.buildCardDisplayState(card(5), emptyList<Any>(), emptyMap<String, Any>(), setOf(5), false)
        assertEquals(DisplayStatus.TRANSCRIBING, reprocessed.displayStatus)
        val done = CardDetailComposables.buildCardDisplayState(
            card(5), listOf(task(5, UploadStatus.COMPLETED)), mapOf("card_5" to ProgressResult(100, 100, DisplayStatus.COMPLETED, null)),
            emptySet<Int>(), true,
        )
        assertNull(done.displayStatus)
        assertNull(done.overallProgress)
    }
}
