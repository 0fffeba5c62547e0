/*
 * A function object that runs one of the detail screen's one-argument callbacks on the
 * DetailViewModel, using the kind fixed when it is built. Each kind casts the argument to the type
 * its handler needs. The speaker kinds do one of two things: they open a sheet by copying the UI
 * state with the chosen speaker and the current speaker list, or they launch a view-model
 * coroutine that acts on the speaker's id. The progress kinds write into the UI state only while
 * local transcription is running. The upload-status kinds pass the string to
 * onUploadStatusChanged.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.language.SpeakLanguageEnum
import androidx.lifecycle.viewModelScope
import app.asr.LocalAsrProgress
import app.util.MmkvManager as StringUtils
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.SharedState

/* One-argument callbacks of the detail screen; [kind] selects which one runs. */
class DetailActionLambda2(
    val viewModel: DetailViewModel,
    val kind: Int,
) : (Any?) -> Unit {

    /**
     * Kinds 0 to 12 each map to one handler, and any other value, including a negative one, falls
     * to the default, which expects a String. Each `as` cast to a non-null type throws
     * ClassCastException on a wrong type and NullPointerException on null.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> showSpeakerNaming(viewModel, o as SpeakerListItem)
            1 -> mergeSpeaker(viewModel, o as SpeakerListItem)
            2 -> snoozeSpeaker(viewModel, o as SpeakerListItem)
            3 -> showSpeakerMerge(viewModel, o as SpeakerListItem)
            4 -> saveSpeakLanguage(viewModel, o as SpeakLanguageEnum)
            5 -> onCloneProgress(viewModel, o as Float)
            6 -> onAsrProgress(viewModel, o as LocalAsrProgress)
            7 -> onCloneProgressUpdate(viewModel, o as Float)
            8 -> onAsrProgressUpdate(viewModel, o as LocalAsrProgress)
            9 -> onUploadStatus(viewModel, o as String)
            10 -> onUploadStatusUpdate(viewModel, o as String)
            11 -> updateTodoId(viewModel, o as Int)
            12 -> onUploadStatusChange(viewModel, o as String)
            else -> onUploadStatusDefault(viewModel, o as String)
        }
    }

    /**
     * Opens the edit sheet. The SpeakerEdit snapshot takes the speaker list from speakers.value
     * when the callback runs.
     */
    private fun showSpeakerNaming(viewModel: DetailViewModel, speaker: SpeakerListItem): Unit {
        // MutableStateFlow.update retries this lambda if another writer changes the state first,
        // so the lambda may run more than once and should stay free of side effects.
        viewModel.uiStateFlow.update { state ->

            state.copy(
                showSpeakerEditSheet = true,
                editingSpeaker = speaker,
                speakerFlowState = SpeakerEdit(
                    speaker = speaker,
                    speakers = viewModel.speakers.value
                )
            )
        }
    }

    /**
     * The id is read before the launch. The coroutine runs in viewModelScope, so this call returns
     * before deleteSpeaker finishes, and the work is cancelled if the view model is cleared.
     */
    private fun mergeSpeaker(viewModel: DetailViewModel, speaker: SpeakerListItem): Unit {
        val id = speaker.id
        viewModel.viewModelScope.launch {
            viewModel.deleteSpeaker(id)
        }
    }

    /**
     * Same pattern as kind 1, but it calls saveSelfSpeaker with the speaker's id.
     */
    private fun snoozeSpeaker(viewModel: DetailViewModel, speaker: SpeakerListItem): Unit {
        val id = speaker.id
        viewModel.viewModelScope.launch {
            viewModel.saveSelfSpeaker(id)
        }
    }

    /**
     * Opens the merge sheet, with the chosen speaker as the merge source and the speaker list read
     * at call time.
     */
    private fun showSpeakerMerge(viewModel: DetailViewModel, speaker: SpeakerListItem): Unit {
        viewModel.uiStateFlow.update { state ->

            state.copy(
                showSpeakerMergeSheet = true,
                editingSpeaker = speaker,
                speakerFlowState = MergeForMe(
                    sourceSpeaker = speaker,
                    speakers = viewModel.speakers.value
                )
            )
        }
    }

    /**
     * The steps run in this order: store the code, log it, close the selector, then re-transcribe.
     * The card is read from the state after the update, and if no card is open nothing is
     * re-transcribed.
     */
    private fun saveSpeakLanguage(viewModel: DetailViewModel, selectedLanguage: SpeakLanguageEnum): Unit {
        val languageCode = selectedLanguage.code
        StringUtils.putString("speak_language_code", languageCode)
        SharedState.log("语音识别语言已保存为: $languageCode")
        viewModel.uiStateFlow.update { state ->

            state.copy(showLanguageSelection = false)
        }

        // Re-run transcription of the open card with the new language
        viewModel.uiStateFlow.value.cardItem?.let { card ->
            viewModel.reTranscribeTodo(card.id)
        }
    }

    /**
     * Ignored unless isLocalTranscribing is set. The value is stored as given, with no clamping.
     */
    private fun onCloneProgress(viewModel: DetailViewModel, progress: Float): Unit {
        if (viewModel.isLocalTranscribing) {
            viewModel.uiStateFlow.update { state -> state.copy(audioDownloadProgress = progress) }
        }
    }

    private fun onAsrProgress(viewModel: DetailViewModel, progress: LocalAsrProgress): Unit {
        // Processed time over total time, clamped to the range 0 to 1. For example, 30 of 120
        // seconds gives 0.25 and 130 of 120 gives 1.0. A total of zero or less gives 0 and avoids
        // dividing by zero.
        val ratio = if (progress.totalSeconds > 0) (progress.processedSeconds / progress.totalSeconds).coerceIn(
            minimumValue = 0.0,
            maximumValue = 1.0
        ).toFloat() else 0f
        // Stored progress is capped at 0.99, so a ratio of 1.0 is shown as 0.99. This callback
        // never reports full completion.
        if (viewModel.isLocalTranscribing) {
            viewModel.uiStateFlow.update { state ->

                state.copy(localTranscribeProgress = if (ratio > 0.99f) 0.99f else ratio)
            }
        }
    }

    /**
     * Behaves exactly like kind 5.
     */
    private fun onCloneProgressUpdate(viewModel: DetailViewModel, progress: Float): Unit {
        if (viewModel.isLocalTranscribing) {
            viewModel.uiStateFlow.update { state -> state.copy(audioDownloadProgress = progress) }
        }
    }

    /**
     * Behaves exactly like kind 6, including the clamp and the 0.99 cap.
     */
    private fun onAsrProgressUpdate(viewModel: DetailViewModel, progress: LocalAsrProgress): Unit {
        val ratio = if (progress.totalSeconds > 0) (progress.processedSeconds / progress.totalSeconds).coerceIn(
            minimumValue = 0.0,
            maximumValue = 1.0
        ).toFloat() else 0f
        if (viewModel.isLocalTranscribing) {
            viewModel.uiStateFlow.update { state ->

                state.copy(localTranscribeProgress = if (ratio > 0.99f) 0.99f else ratio)
            }
        }
    }

    /**
     * Kinds 9, 10 and 12, and the default, all forward the status string unchanged.
     */
    private fun onUploadStatus(viewModel: DetailViewModel, it: String): Unit {
        viewModel.onUploadStatusChanged(it)
    }

    private fun onUploadStatusUpdate(viewModel: DetailViewModel, it: String): Unit {
        viewModel.onUploadStatusChanged(it)
    }

    private fun updateTodoId(viewModel: DetailViewModel, value: Int): Unit {
        val flow = viewModel.uiStateFlow
        flow.value = flow.value.copy(todoId = value)
    }

    private fun onUploadStatusChange(viewModel: DetailViewModel, it: String): Unit {
        viewModel.onUploadStatusChanged(it)
    }

    private fun onUploadStatusDefault(viewModel: DetailViewModel, it: String): Unit {
        viewModel.onUploadStatusChanged(it)
    }
}
