package ai.eltano.utils

import ai.eltano.ui.discuss.DiscussEntry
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

    fun setProgress(percent: Int, stage: String) {
        // Percent is clamped, so 150 becomes 100 and -5 becomes 0. The stage text is stored
        // unchanged.
        _progressPercent.value = percent.coerceIn(0, 100)
        _stageText.value = stage
    }

    fun setLastError(error: AckFailureCallback?) {
        _lastError.value = error
    }

    fun addDiscussEntry(askText: String) {
        // Empty or whitespace-only text adds nothing. Stored questions are trimmed.
        val question = askText.trim()
        if (question.isEmpty()) return
        val entry = DiscussEntry(text = question)
        // A new list is assigned instead of mutating the old one, so the StateFlow sees a changed
        // value and emits.
        _discussEntries.value = _discussEntries.value + entry
    }

    fun removeDiscussEntry(id: Long) {
        // Every entry with this id is removed. An unknown id leaves an equal list, so nothing is
        // emitted.
        _discussEntries.value = _discussEntries.value.filterNot { it.id == id }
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
    val discussEntries: MutableStateFlow<List<DiscussEntry>> = _discussEntries
}
