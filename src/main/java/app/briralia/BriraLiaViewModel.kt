/*
 * Transcribes a recording as soon as the view model is built and exposes the outcome as state
 * flows. The init block calls startRecognition. Recordings shorter than one second get an
 * ErrorState. Otherwise it launches transcribeRecording on a main-thread scope, passing the
 * mutable state and transcript flows for it to update.
 */
package app.briralia

import ai.eltano.utils.RecordingSessionMetaStore
import app.speech.AudioFormatResolver
import state.SharedState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class BriraLiaViewModel(
    val speechLocalManager: AudioFormatResolver,
    val params: BriraLiaParams,
    val metaStore: RecordingSessionMetaStore?,
    speechFileProvider: (() -> File)?
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Evaluated once at construction; null when no provider is given.
     */
    val recordingFile = speechFileProvider?.invoke()
    private val _state = MutableStateFlow<CardCategoryCompanion>(IdleState)
    val state: StateFlow<CardCategoryCompanion> = _state
    internal val _transcript = MutableStateFlow("")
    val transcriptState: StateFlow<String> = _transcript
    /**
     * Re-emits the current card state whenever state or transcript changes. False is only the
     * value before the first combined emission.
     */
    val combinedState = state.combine(
        transcriptState
    ) { cardState, text ->
        cardState
    }.stateIn(scope, SharingStarted.Eagerly, false)

    init {
        this.startRecognition()
    }

    fun startRecognition() {
        // Example: a 999 ms recording stops here and is never transcribed, while 1000 ms proceeds.
        if (this.params.recordingDuration < 1000L) {
            SharedState.DEFAULT_KEY.log(
                "录音时长过短: " + this.params.recordingDuration + "ms，跳过转写"
            )
            this._state.value = ErrorState("No speech detected.")
            return
        }
        // Resetting to IdleState clears an earlier ErrorState when the method is called again.
        this._state.value = IdleState
        this.scope.launch { transcribeRecording(speechLocalManager, params.recordingFile, metaStore, recordingFile, _state, _transcript) }
    }
}
