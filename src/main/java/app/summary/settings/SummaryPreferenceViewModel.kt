/*
 * Keeps the editing state of a summary preference and the voice input for its text, and saves the
 * preference through the repository. Every change goes through `_uiState`. `isRecording` keeps the
 * calls in order: `stopRecording` and `cancelRecording` do nothing unless `startRecording` ran
 * first, and a second start is ignored. While recording, a job collects PCM chunks into
 * `pcmBuffer`. On stop, the audio is checked for loudness and then transcribed, and the result is
 * appended to the text snapshot taken at start. `save` either skips an unchanged edit or calls
 * `update` or `create` and records the outcome in the state flags.
 */
package app.summary.settings

import ai.eltano.R
import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.create
import ai.eltano.repository.update
import android.content.Context
import audio.AudioProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModel
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.SharedState
import summary.SummaryOptions
import app.speech.AudioFormatResolver as SpeechLocalManager
import util.StringUtils

/**
 * 摘要偏好设置 ViewModel。
 *
 * 同时承担语音输入录音职责：
 * - startRecording(): 暂存当前 text，启动 PCM 采集
 * - stopRecording(): 提交后端转写
 * - cancelRecording(): 立刻停止录音，还原 text
 */
class SummaryPreferenceViewModel(
    private val context: Context,
    val repository: SummaryPreferenceRepository,
    private val audioProvider: AudioProvider,
    private val speechLocalManager: SpeechLocalManager,
    private val monitorClient: MonitorClient
) : ViewModel() {

    /**
     * The starting state has null style, detail level and structure, so `canSubmit` stays false
     * until all three setters have been called.
     */
    val _uiState = MutableStateFlow(
        SummaryPreferenceUiState(
            currentPreference = SummaryOptions(0, null, null, null, ""),
            originalPreference = null,
            isLoading = false,
            isSaving = false,
            saveSuccess = false,
            savedWithChanges = false,
            error = null,
            isEditing = false,
            isRecording = false,
            isTranscribing = false
        )
    )
    val uiState: StateFlow<SummaryPreferenceUiState> = _uiState.asStateFlow()

    /**
     * Runs on `Dispatchers.IO` and appends every chunk from `audioFlow` to `pcmBuffer`, writing
     * under a lock on the buffer.
     */
    private var recordingJob: Job? = null
    private val pcmBuffer = ByteArrayOutputStream()
    /**
     * Snapshot of the text taken when recording starts. Cancelling or a null transcription
     * restores it, and a successful transcription is appended to it.
     */
    private var savedText: String = ""

    fun updateText(text: String) {
        // Anything past 1500 characters is passed to `StringUtils.truncate`. For example, a
        // 1600-character paste is cut, while text of exactly 1500 characters is stored as is.
        val maxLength = 1500
        val truncatedText = if (text.length > maxLength) {
            StringUtils.truncate(maxLength, text)
        } else {
            text
        }
        // `update` swaps in a copy of the whole state, so the other fields keep their current
        // values.
        _uiState.update {
            it.copy(
                currentPreference = it.currentPreference.copy(text = truncatedText),
            )
        }
    }

    fun setStyle(style: SummaryStyle) {
        _uiState.update {
            it.copy(
                currentPreference = it.currentPreference.copy(style = style),
            )
        }
    }

    fun setStructure(structure: SummaryStructure) {
        _uiState.update {
            it.copy(
                currentPreference = it.currentPreference.copy(structure = structure),
            )
        }
    }

    fun setDetailLevel(detailLevel: SummaryDetailLevel) {
        _uiState.update {
            it.copy(
                currentPreference = it.currentPreference.copy(detailLevel = detailLevel),
            )
        }
    }

    /**
     * Only the save flags are cleared. `originalPreference` stays so a later edit-mode save can
     * still spot an unchanged preference.
     */
    fun reset() {
        // 不清除 originalPreference，保留用于比较
        _uiState.update {
            it.copy(
                saveSuccess = false,
                savedWithChanges = false
            )
        }
    }

    /** The routes consumed a finished save: clears it so the finish effect does not run again. */
    fun onFinishHandled() = reset()

    fun startRecording() {
        // Returning here keeps `savedText` from being overwritten by text from a recording already
        // in progress.
        if (_uiState.value.isRecording) return
        savedText = _uiState.value.currentPreference.text
        // Clearing the buffer keeps bytes from an earlier session out of this recording.
        pcmBuffer.reset()
        _uiState.update { it.copy(isRecording = true) }
        audioProvider.start()
        recordingJob = viewModelScope.launch(Dispatchers.IO) {
            audioProvider.audioFlow.collect { chunk ->
                synchronized(pcmBuffer) { pcmBuffer.write(chunk) }
            }
        }
        SharedState.tag.log("语音输入开始，PCM 采集中")
    }

    fun stopRecording() {
        if (!_uiState.value.isRecording) return
        // Collection is stopped and the provider stopped before the buffer is copied out.
        recordingJob?.cancel()
        recordingJob = null
        audioProvider.stop()

        _uiState.update {
            it.copy(isRecording = false, isTranscribing = true)
        }

        // The bytes are copied and the buffer emptied, so the next recording starts fresh.
        val audioData = pcmBuffer.toByteArray()
        pcmBuffer.reset()

        SharedState.tag.log("语音输入结束，PCM 数据 ${audioData.size} bytes，提交后端转写")

        // With no audio, only the transcribing flag is cleared and the text stays as it was.
        if (audioData.isEmpty()) {
            _uiState.update { it.copy(isTranscribing = false) }
            return
        }

        // Quiet audio is dropped here without calling `transcribe`.
        if (audioData.hasNoSpeech()) {
            SharedState.tag.log("语音输入无明显人声，跳过转写")
            _uiState.update { it.copy(isTranscribing = false) }
            return
        }

        viewModelScope.launch {
            // The time spent in `transcribe` and the byte count of the audio are both passed to
            // `monitorClient`.
            val audioStartMs = System.currentTimeMillis()
            val transcribedText = speechLocalManager.transcribe(audioData)
            val durationMs = System.currentTimeMillis() - audioStartMs
            monitorClient.audioTranscriptionInput(audioData.size, durationMs)

            if (transcribedText != null) {
                val prefixedText = context.getString(
                    R.string.personalization_input_prefix_language,
                    transcribedText
                )
                // The formatted transcription is appended to `savedText`, not to the current text,
                // so any text change made after recording started is replaced.
                val combinedText = savedText + prefixedText
                val truncated = if (combinedText.length > 1500) {
                    StringUtils.truncate(1500, combinedText)
                } else {
                    combinedText
                }
                _uiState.update {
                    it.copy(
                        currentPreference = it.currentPreference.copy(text = truncated),
                        isTranscribing = false
                    )
                }
                SharedState.tag.log("语音转写完成，新增 PCM 文本 ${transcribedText.length} 字")
            } else {
                // A null transcription puts back the text as it was when recording started.
                _uiState.update {
                    it.copy(
                        currentPreference = it.currentPreference.copy(text = savedText),
                        isTranscribing = false
                    )
                }
                SharedState.tag.log("语音转写返回空")
            }
        }
    }

    fun cancelRecording() {
        // Unlike stop, cancel throws the captured audio away and restores the snapshot text.
        if (!_uiState.value.isRecording) return
        recordingJob?.cancel()
        recordingJob = null
        audioProvider.stop()
        pcmBuffer.reset()
        _uiState.update {
            it.copy(
                isRecording = false,
                currentPreference = it.currentPreference.copy(text = savedText)
            )
        }
        SharedState.tag.log("语音输入取消，文本已恢复")
    }

    /** Leaving the screen while recording releases the microphone, as cancelling does. */
    override fun onCleared() = cancelRecording()

    fun save() {
        val state = _uiState.value
        // Nothing is saved while a save is running or while style, detail level or structure is
        // unset.
        if (!state.canSubmit()) return

        // 编辑模式下偏好未改动时直接视为保存成功
        val original = state.originalPreference
        // Data-class equality compares every field of the preference. In edit mode, an unchanged
        // preference is reported as a successful save without changes, and the repository is never
        // called.
        if (state.isEditing && original != null && state.currentPreference == original) {
            _uiState.update {
                it.copy(
                    saveSuccess = true,
                    savedWithChanges = false
                )
            }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, error = null) }

            // This preference comes from the state read when `save` was called, so edits made
            // during the save are not sent.
            val preference = state.currentPreference
            // `isEditing` decides whether the existing preference is updated or a new one is
            // created.
            val result = if (state.isEditing) {
                repository.update(preference)
            } else {
                repository.create(preference)
            }

            // The returned preference becomes the new baseline, so saving again with no edits
            // takes the shortcut above.
            result.onSuccess { updatedPreference ->
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = true,
                        savedWithChanges = true,  // 真正发生保存
                        originalPreference = updatedPreference
                    )
                }
            }.onFailure { error ->
                _uiState.update {
                    // An error with no message falls back to the save-failed string resource.
                    it.copy(
                        isSaving = false,
                        error = error.message ?: context.getString(R.string.personalization_error_save_failed),
                        saveSuccess = false,
                        savedWithChanges = false
                    )
                }
            }
        }
    }

    /**
     * 按 3200 字节分块计算 16-bit 小端 PCM 的 RMS 音量（满幅百分比），
     * 任一块达到 12 即视为有人声。
     */
    private fun ByteArray.hasNoSpeech(): Boolean {
        // Fewer than two bytes hold no full sample, so the audio counts as silent.
        if (size < 2) return true
        // Each 3200-byte chunk holds 1600 samples, and each chunk is judged on its own.
        for (chunkStart in 0 until size step 3200) {
            var sumOfSquares = 0.0
            var sampleCount = 0
            for (offset in chunkStart until minOf(chunkStart + 3200, size) step 2) {
                // A trailing odd byte cannot form a sample and is skipped.
                if (offset + 1 >= size) break
                val sample = ByteBuffer.wrap(this, offset, 2).order(ByteOrder.LITTLE_ENDIAN).short.toDouble()
                sumOfSquares += sample * sample
                sampleCount++
            }
            // Worked example: a chunk whose samples are all ±4000 has an RMS of 4000, and 4000 /
            // 32768 × 100 ≈ 12.2, which reaches 12 and counts as speech. At ±3000 the result is
            // about 9.2, so that chunk counts as quiet.
            if (sampleCount != 0 && (sqrt(sumOfSquares / sampleCount) / 32768.0 * 100).toFloat() >= 12.0f) {
                return false
            }
        }
        return true
    }
}
