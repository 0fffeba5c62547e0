package app.cardupload

import ai.eltano.service.UploadQueueManager
import app.trace.MonitorBreadcrumbEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** A note posted while a card upload runs, for the screen that shows the upload. */
data class QueueTextNote(val text: String, val type: ChatMessageType)

private val textNotes = MutableSharedFlow<QueueTextNote>(extraBufferCapacity = 16)

/** The notes posted with [sendTextNote]; a note is kept only for subscribers present when it is sent. */
val queueTextNotes: SharedFlow<QueueTextNote> = textNotes.asSharedFlow()

/**
 * Posts [text] as a note of [type] to the screens that follow the upload queue, and records it
 * in the queue's monitoring trail.
 */
suspend fun UploadQueueManager.sendTextNote(text: String, type: ChatMessageType) {
    monitor.addBreadcrumb(
        MonitorBreadcrumbEvent(
            category = "upload.queue_note",
            message = type.name,
            data = mapOf("text" to text),
        ),
    )
    textNotes.emit(QueueTextNote(text, type))
}
