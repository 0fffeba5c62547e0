package app.cardlist

import app.speech2.AudioChunkCollector
import app.speech2.AudioStreamStarter
import app.speech2.GoogleSpeechStreamer
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The Google Cloud streaming recognizer under the name RecordingCoroutine.kt's start uses: the
 * in-tree [GoogleSpeechStreamer] (the Hilt graph gives it to RecordingViewModel as its
 * speechGoogleManager). Its members appear there under other names, joined here.
 */
typealias GoogleSpeechToTextViewModel = GoogleSpeechStreamer

/** The streamer's error message. */
internal val GoogleSpeechStreamer.mutableError: MutableStateFlow<String?> get() = _error

/** Elapsed-realtime start of the session (the streamer's lastStartMillis). */
internal var GoogleSpeechStreamer.startTime: Long
    get() = lastStartMillis
    set(value) { lastStartMillis = value }

/** Time of the last stop (the streamer's lastStopMillis). */
internal var GoogleSpeechStreamer.lastStopTime: Long
    get() = lastStopMillis
    set(value) { lastStopMillis = value }

/**
 * The stop signal that makes the audio collector drop chunks ([GoogleSpeechStreamer.stopRequested]):
 * a new session clears it before streaming, or every chunk of it would be dropped.
 */
internal val GoogleSpeechStreamer.needsRestart: AtomicBoolean get() = stopRequested

/**
 * Streams the microphone to the open request stream: the collection starts the recorder
 * ([AudioStreamStarter] stage 0), each chunk is sent ([AudioChunkCollector]), and the end of the
 * collection (a stop cancels it) completes the request stream (stage 1).
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun GoogleSpeechStreamer.setupRecognitionFlow() {
    val startRecorder = AudioStreamStarter(this, null, 0) as suspend (FlowCollector<ByteArray>) -> Unit
    val completeStream = AudioStreamStarter(this, null, 1) as suspend (FlowCollector<ByteArray>) -> Unit
    audioProvider.audioFlow
        .onStart { startRecorder(this) }
        .onCompletion { completeStream(this) }
        .collect(AudioChunkCollector(this) as FlowCollector<ByteArray>)
}
