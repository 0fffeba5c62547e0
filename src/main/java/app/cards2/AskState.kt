package app.cards2

import ai.eltano.repository.AsrRepository
import ai.eltano.repository.CardRepository
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UploadStateHolder
import ai.eltano.websocket.model.CreateCardQueue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.Moshi
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import cardlist.MessageSender
import reply.ReplySender
import state.SharedState

/**
 * The discuss ("ask") view model that the Hilt graph builds (SwitchingProvider2 case 11).
 * Questions go into [discussStore]; their recordings come from [recorder] and are queued on
 * [uploadQueue] (see CreateDiscussCoroutine).
 */
class AskState(
    val cardRepository: CardRepository,
    val asrRepository: AsrRepository,
    val moshi: Moshi,
    val discussStore: UploadStateHolder,
    val recorder: SpeechRecordingManager,
    val uploadQueue: UploadQueueManager,
) : ViewModel(), ReplySender, MessageSender {

    /**
     * Keys of discuss tasks already queued, so a repeated send of the same question (same entry
     * and start time) is not uploaded twice.
     */
    val processedTaskKeys: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    /** Keeps adding a question's bubble and reading its id together, one send at a time. */
    private val entryLock = Mutex()

    /**
     * Sends the question [text] as an upload task of [type] (an [UploadTaskType.type] such as
     * "card_dialog", or the enum name; anything else is an ask, CREATE_CARD_DIALOG). An ask adds
     * its bubble to [discussStore] first and the task carries that entry's id; the same entry and
     * type are queued once only ([processedTaskKeys]). Blank text sends nothing.
     */
    fun submit(text: String, type: String) = submit(text, type, null)

    /**
     * The discussion's send (DiscussInput): asks [text] about the card [label] (its id, or null for no card). The
     * bubble of [entryId] is not added again when it is already in the list; the question continues the thread of
     * the last answered entry (its thread and snapshot ids go with the task).
     */
    fun sendMessage(text: String, label: String?, entryId: Long?) {
        if (entryId != null && discussStore.discussEntries.value.any { it.id == entryId }) return
        submit(text, UploadTaskType.CREATE_CARD_DIALOG.type, label)
    }

    /** A question from the text bar or a confirmed voice ask: asked about [cardId], or about no card. */
    override fun reply(text: String, cardId: String?) = sendMessage(text, cardId, null)

    /** A text that becomes a card: queued as a text card (CREATE_CARD_TEXT), which the server makes over ws/card. */
    override fun submitMessage(text: String) = submit(text, UploadTaskType.CREATE_CARD_TEXT.type)

    /** Leaving the discussion: its entries and the keys of the tasks queued for them are dropped. */
    fun reset() {
        discussStore.discussEntries.value = emptyList()
        processedTaskKeys.clear()
    }

    fun submit(text: String, type: String, cardId: String?) {
        val question = text.trim()
        if (question.isEmpty()) return
        val taskType = UploadTaskType.entries.firstOrNull { it.type == type || it.name == type }
            ?: UploadTaskType.CREATE_CARD_DIALOG
        viewModelScope.launch(Dispatchers.IO) {
            var entryId: Long? = null
            val previous = discussStore.discussEntries.value.lastOrNull { it.threadId != null }
            if (taskType == UploadTaskType.CREATE_CARD_DIALOG) {
                entryId = entryLock.withLock {
                    discussStore.addDiscussEntry(question)
                    discussStore.discussEntries.value.lastOrNull()?.id
                }
            }
            val taskKey = (entryId ?: System.currentTimeMillis()).toString() + "_" + taskType.type
            if (!processedTaskKeys.add(taskKey)) {
                SharedState.DEFAULT_KEY.warn("AskState: task already queued, skipped: $taskKey")
                return@launch
            }
            val queue = CreateCardQueue(
                recordingStartTime = System.currentTimeMillis(),
                recognitionText = question,
                uploadType = taskType,
                dialogEntryId = entryId,
                cardId = cardId,
                threadId = previous?.threadId,
                snapshotId = previous?.snapshotId,
                source = "app",
            )
            uploadQueue.addTask(queue)
            SharedState.DEFAULT_KEY.info("AskState: queued question id=${queue.id} type=${taskType.type} entry=$entryId")
            MainServiceController.getInstance().startQueueProcessing()
        }
    }
}
