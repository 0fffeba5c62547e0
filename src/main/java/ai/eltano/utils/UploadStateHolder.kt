/*
 * Holds upload progress, the last upload error and the list of discuss entries as StateFlows. Each
 * update builds a new value and assigns it, so collectors receive a fresh state or list rather
 * than an in-place change. updateDiscussDataByEntryId folds one dialog socket message into an
 * existing entry's DialogData. It keeps the earlier lists and appends to or replaces them
 * depending on the action.
 */
package ai.eltano.utils

import ai.eltano.ui.discuss.DiscussEntry
import ai.eltano.websocket.model.DialogData
import ai.eltano.websocket.model.DialogTextItem
import ai.eltano.websocket.model.DialogV2Data
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UploadStateHolder {
    fun setUploadState(state: UploadState) {
        _uploadState.value = state
    }

    fun setProgressText(progress: String) {
        _progressText.value = progress
    }

    /**
     * The percent is clamped before publishing: 150 becomes 100 and -5 becomes 0. The stage text
     * is set right after, so a collector of both flows can briefly see the new percent with the
     * old stage.
     */
    fun setProgress(percent: Int, stage: String) {
        _progressPercent.value = percent.coerceIn(0, 100)
        _stageText.value = stage
    }

    fun setLastError(error: AckFailureCallback?) {
        _lastError.value = error
    }

    /**
     * Blank or whitespace-only text adds nothing. Otherwise the trimmed text becomes a new
     * DiscussEntry appended to the end of a new list.
     */
    fun addDiscussEntry(askText: String) {
        val question = askText.trim()
        if (question.isEmpty()) return
        val entry = DiscussEntry(text = question)
        _discussEntries.value = _discussEntries.value + entry
    }

    fun removeDiscussEntry(id: Long) {
        // Removes every entry with that id. An unknown id produces an equal list, which is still
        // assigned.
        _discussEntries.value = _discussEntries.value.filterNot { it.id == id }
    }

    /**
     * One message of the dialog socket (ws/v2/dialog) merged into the entry [entryId] (the last entry when null), as
     * the first commit's dialog callback does (MultiActionLambda kind 2, "updateDiscussDataByEntryId(v2)"):
     * follow_up_questions and status replace their lists; reference_card, update_card and create_card append;
     * text pieces accumulate. isFinal comes from this message; a final message with nothing to show gets the
     * placeholder text. Thread and snapshot ids fall back to the entry's own. An unknown entry id drops the message.
     */
    fun updateDiscussDataByEntryId(entryId: Long?, data: DialogV2Data) {
        val list = _discussEntries.value.toMutableList()
        // With a null entryId on an empty list, lastIndex is -1. The check below then drops the
        // message, just as it does for an unknown id.
        val index = if (entryId != null) list.indexOfFirst { it.id == entryId } else list.lastIndex
        if (index < 0) {
            state.SharedState.DEFAULT_KEY.warn("UploadProgressManager - updateDiscussDataByEntryId(v2): 未找到 entryId=$entryId，忽略更新")
            return
        }
        val entry = list[index]
        val old = entry.data
        // Each list is copied from the previous DialogData, or started empty. The old entry's data
        // stays unchanged until the copy below replaces it.
        val textItems = old?.text?.toMutableList() ?: mutableListOf()
        val cardInfos = old?.cardInfoList?.toMutableList() ?: mutableListOf()
        val referenceCards = old?.referenceCardInfoList?.toMutableList() ?: mutableListOf()
        val followUps = old?.followUpQuestions?.toMutableList() ?: mutableListOf()
        val createdIds = old?.createCardIdList?.toMutableList() ?: mutableListOf()
        val updatedIds = old?.updateCardIdList?.toMutableList() ?: mutableListOf()
        val statuses = old?.statusList?.toMutableList() ?: mutableListOf()
        // quickCreate can only turn on: it starts from the old flag, and the branches below can
        // set it but never clear it.
        var quickCreate = old != null && old.isQuickCreate
        // An action not listed here changes no list, but the final flag and the thread and
        // snapshot ids below are still applied.
        when (data.action) {
            "reference_card" -> referenceCards.addAll(data.payload?.cardList ?: emptyList())
            "quick_create" -> quickCreate = true
            "follow_up_questions" -> data.followUpQuestions?.let { followUps.clear(); followUps.addAll(it) }
            "status" -> data.payload?.statusList?.let { newStatuses ->
                statuses.clear()
                statuses.addAll(newStatuses)
                // A status list that names quick_create_cards replaces the statuses and also marks
                // the entry as quick create.
                if (newStatuses.any { it.name == "quick_create_cards" }) quickCreate = true
            }
            "update_card" -> {
                val cardList = data.payload?.cardList ?: emptyList()
                cardInfos.addAll(cardList)
                updatedIds.addAll(cardList.map { it.id })
            }
            "create_card" -> {
                val cardList = data.payload?.cardList ?: emptyList()
                cardInfos.addAll(cardList)
                createdIds.addAll(cardList.map { it.id })
            }
            "text" -> {
                val content = data.payload?.content
                if (!content.isNullOrEmpty()) {
                    // A piece counts as done when the payload says so or when the message is
                    // final. Null or empty content is skipped.
                    textItems.add(DialogTextItem(content, data.payload?.done == true || data.finall == true, data.timestamp))
                }
            }
        }
        val isFinal = data.finall == true
        // Only text, cards and reference cards count as content here. A final message carrying
        // only follow-ups or statuses still gets the placeholder.
        if (isFinal && textItems.isEmpty() && cardInfos.isEmpty() && referenceCards.isEmpty()) {
            textItems.add(DialogTextItem("（本次对话未返回内容）", true, data.timestamp))
        }
        // Empty card, id, follow-up and status lists are stored as null, while text is always a
        // list, possibly an empty one.
        val newData = DialogData(
            text = textItems,
            cardInfoList = cardInfos.takeIf { it.isNotEmpty() },
            referenceCardInfoList = referenceCards.takeIf { it.isNotEmpty() },
            followUpQuestions = followUps.takeIf { it.isNotEmpty() },
            createCardIdList = createdIds.takeIf { it.isNotEmpty() },
            updateCardIdList = updatedIds.takeIf { it.isNotEmpty() },
            statusList = statuses.takeIf { it.isNotEmpty() },
            isQuickCreate = quickCreate,
        )
        // isFinal is overwritten by every message, so a later non-final message clears a final
        // flag set earlier.
        list[index] = entry.copy(
            data = newData, isFinal = isFinal,
            threadId = data.threadId ?: entry.threadId, snapshotId = data.snapshotId ?: entry.snapshotId,
        )
        _discussEntries.value = list
    }

    private val _uploadState = MutableStateFlow<UploadState>(UploadState.Idle)
    val uploadState: StateFlow<UploadState> = _uploadState.asStateFlow()

    private val _progressText = MutableStateFlow("")
    val progressText: StateFlow<String> = _progressText.asStateFlow()
    private val _progressPercent = MutableStateFlow(0)
    val progressPercent: StateFlow<Int> = _progressPercent.asStateFlow()
    private val _stageText = MutableStateFlow("")
    val stageText: StateFlow<String> = _stageText.asStateFlow()

    private val _lastError = MutableStateFlow<AckFailureCallback?>(null)
    val lastError: StateFlow<AckFailureCallback?> = _lastError.asStateFlow()

    private val _discussEntries = MutableStateFlow<List<DiscussEntry>>(emptyList())
    /**
     * The public property is the same MutableStateFlow as the private one, so its collectors see
     * every list assigned in this class.
     */
    val discussEntries: MutableStateFlow<List<DiscussEntry>> = _discussEntries
}
