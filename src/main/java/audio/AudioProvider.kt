package audio

import ai.eltano.observability.core.MonitorClient
import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.sqrt

/**
 * The one microphone capture of the app. An [AudioRecord] reads 16-bit little-endian mono PCM at
 * [SAMPLE_RATE] Hz on its own thread and publishes [CHUNK_BYTES]-byte chunks (100 ms) on
 * [audioFlow], with the chunk's loudness on [audioLevel].
 *
 * Several users share it: the file recorder subscribes with [addClient]/[removeClient], the live
 * transcription and voice input with [start]/[stop]. Capture runs while at least one client is
 * subscribed; [release] ends it for everyone.
 */
class AudioProvider(
    private val context: Context,
    private val monitorClient: MonitorClient,
) {
    private val lock = Any()
    private var clients = 0
    private var captureThread: Thread? = null

    @Volatile
    private var capturing = false

    /** The running recorder, or null while capture is stopped. */
    @JvmField
    @Volatile
    var recorder: AudioRecord? = null

    private val _audioFlow = MutableSharedFlow<ByteArray>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** Captured PCM chunks; a slow collector loses the oldest chunks rather than stalling capture. */
    val audioFlow: SharedFlow<ByteArray> = _audioFlow.asSharedFlow()

    /** The source the file recorder encodes from; the same chunks as [audioFlow]. */
    val audioSource: SharedFlow<ByteArray> get() = audioFlow

    private val _audioLevel = MutableStateFlow(0f)

    /** RMS of the last chunk as a fraction of full scale (0..1); 0 while stopped. */
    val audioLevel: StateFlow<Float> = _audioLevel.asStateFlow()

    /** Subscribes one client; the first one starts the microphone. */
    fun addClient() {
        synchronized(lock) {
            clients++
            if (!capturing) startCapture()
        }
    }

    /** Unsubscribes one client; the last one stops the microphone. Extra calls are ignored. */
    fun removeClient() {
        synchronized(lock) {
            if (clients == 0) return
            clients--
            if (clients == 0) stopCapture()
        }
    }

    fun start() = addClient()

    fun stop() = removeClient()

    fun stopRecording() = removeClient()

    /** Stops the microphone whatever the number of clients. */
    fun release() {
        synchronized(lock) {
            clients = 0
            stopCapture()
        }
    }

    val isCapturing: Boolean get() = capturing

    @SuppressLint("MissingPermission")
    private fun startCapture() {
        if (capturing) return
        val minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val bufferSize = maxOf(minBuffer, CHUNK_BYTES * 2)
        val record = try {
            AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
            )
        } catch (e: Exception) {
            monitorClient.captureException(e, "audio.provider", mapOf("action" to "create_audio_record"))
            clients = 0
            throw e
        }
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            clients = 0
            val error = IllegalStateException("AudioRecord failed to initialize (microphone busy or permission missing)")
            monitorClient.captureException(error, "audio.provider", mapOf("action" to "init_audio_record"))
            throw error
        }
        record.startRecording()
        recorder = record
        capturing = true
        captureThread = Thread({ readLoop(record) }, "AudioProvider").also { it.start() }
        Log.d(TAG, "microphone capture started")
    }

    private fun stopCapture() {
        if (!capturing) return
        capturing = false
        val record = recorder
        recorder = null
        runCatching { record?.stop() }
        captureThread?.let { thread ->
            if (thread !== Thread.currentThread()) runCatching { thread.join(500) }
        }
        captureThread = null
        runCatching { record?.release() }
        _audioLevel.value = 0f
        Log.d(TAG, "microphone capture stopped")
    }

    private fun readLoop(record: AudioRecord) {
        val buffer = ByteArray(CHUNK_BYTES)
        while (capturing) {
            val read = try {
                record.read(buffer, 0, buffer.size)
            } catch (e: Exception) {
                monitorClient.captureException(e, "audio.provider", mapOf("action" to "read_audio"))
                break
            }
            if (read > 0) {
                val chunk = buffer.copyOf(read)
                _audioLevel.value = rmsLevel(chunk)
                _audioFlow.tryEmit(chunk)
            } else if (read < 0) {
                Log.w(TAG, "AudioRecord.read returned $read")
                break
            }
        }
        if (!capturing) return
        synchronized(lock) {
            if (recorder === record) stopCapture()
        }
    }

    companion object {
        private const val TAG = "AudioProvider"
        const val SAMPLE_RATE = 16000

        /** 100 ms of 16-bit mono PCM at [SAMPLE_RATE]. */
        const val CHUNK_BYTES = 3200

        /** RMS of 16-bit little-endian PCM as a fraction of full scale. */
        @JvmStatic
        fun rmsLevel(pcm: ByteArray): Float {
            var sum = 0.0
            var count = 0
            var i = 0
            while (i + 1 < pcm.size) {
                val sample = ((pcm[i + 1].toInt() shl 8) or (pcm[i].toInt() and 0xFF)).toShort().toDouble()
                sum += sample * sample
                count++
                i += 2
            }
            if (count == 0) return 0f
            return (sqrt(sum / count) / 32768.0).toFloat().coerceIn(0f, 1f)
        }
    }
}
