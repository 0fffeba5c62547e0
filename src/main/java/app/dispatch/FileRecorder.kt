package app.dispatch

import ai.eltano.observability.core.MonitorClient
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

/**
 * Encodes microphone PCM (16-bit mono, [SAMPLE_RATE] Hz) to AAC in MPEG-4 segments inside a session
 * directory. A segment is written as `segment_NNNNN.m4a.tmp` and renamed to `segment_NNNNN.m4a`
 * once complete; a new one starts every [SEGMENT_DURATION_MS], so a crash loses at most the open
 * segment. Finished segment files are handed to the start callback.
 */
class FileRecorder(val monitor: MonitorClient) {

    val lock = ReentrantLock()
    val isRecording = AtomicBoolean(false)
    val isStopping = AtomicBoolean(false)

    /** While set, incoming chunks are dropped; the open segment stays open. */
    val isPaused = AtomicBoolean(false)

    /** Set when a stop was asked for; a resume before the stop clears it. */
    val stopRequested = AtomicBoolean(false)

    /** Same flag as [isRecording]. */
    val recording: AtomicBoolean get() = isRecording

    @Volatile var encoder: MediaCodec? = null
    @Volatile var muxer: MediaMuxer? = null
    var muxerStarted = false
    var trackIndex = -1
    var samplesWritten = 0L
    @Volatile var outputPath: String? = null
    @Volatile var segmentDir: File? = null
    var segmentStartTime = 0L
    private var segmentIndex = 0

    /** Called when recording cannot go on (disk full, encoder failure); the owner then stops. */
    @Volatile var listener: (() -> Any?)? = null

    /** Called with each finished segment file. */
    @Volatile var onSegmentComplete: ((File) -> Any?)? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var collectJob: Job? = null

    /**
     * Starts a new segmented recording into [sessionDir] from [source]. Throws when already
     * recording or when the encoder cannot be set up.
     */
    fun start(source: Flow<ByteArray>, sessionDir: File, segmentComplete: ((File) -> Any?)?) {
        check(!isRecording.get()) { "FileRecorder is already recording" }
        lock.lock()
        try {
            sessionDir.mkdirs()
            segmentDir = sessionDir
            segmentIndex = nextFreeIndex(sessionDir)
            onSegmentComplete = segmentComplete
            isPaused.set(false)
            stopRequested.set(false)
            isStopping.set(false)
            openSegment()
            isRecording.set(true)
        } catch (e: Exception) {
            releaseEncoder()
            monitor.captureException(e, "recording.encoding", mapOf("action" to "start_encoder"))
            throw e
        } finally {
            lock.unlock()
        }
        collectJob = scope.launch {
            source.collect { chunk ->
                if (isActive && isRecording.get() && !isStopping.get() && !isPaused.get()) writeChunk(chunk)
            }
        }
    }

    private fun writeChunk(bytes: ByteArray) {
        lock.lock()
        try {
            val codec = encoder ?: return
            val inIndex = codec.dequeueInputBuffer(10_000L)
            if (inIndex >= 0) {
                val input = codec.getInputBuffer(inIndex)
                input?.clear()
                input?.put(bytes)
                val timestampUs = samplesWritten * 1_000_000L / SAMPLE_RATE
                samplesWritten += bytes.size / 2
                codec.queueInputBuffer(inIndex, 0, bytes.size, timestampUs, 0)
            }
            drainEncoder()
        } catch (e: Exception) {
            val available = File(outputPath ?: "/").parentFile?.usableSpace ?: 0L
            if (e is IOException && available < DISK_FULL_BYTES) {
                Log.e(TAG, "Disk full detected during encoding. Available: ${available}B")
                runCatching { finalizeSegment() }
                listener?.invoke()
                return
            }
            Log.e(TAG, "Error during encoding", e)
            monitor.captureException(e, "recording.encoding", mapOf("action" to "encode_pcm"))
            listener?.invoke()
        } finally {
            lock.unlock()
        }
        if (segmentDir != null && System.currentTimeMillis() - segmentStartTime >= SEGMENT_DURATION_MS) {
            rotateSegment()
        }
    }

    private fun rotateSegment() {
        lock.lock()
        try {
            finalizeSegment()
            releaseEncoder()
            completeSegmentFile()
            openSegment()
        } catch (e: Exception) {
            Log.e(TAG, "Error rotating segment, triggering graceful stop", e)
            monitor.captureException(e, "recording.encoding", mapOf("action" to "rotate_segment_failed"))
            listener?.invoke()
        } finally {
            lock.unlock()
        }
    }

    /** The name the next segment gets: `segment_NNNNN.m4a.tmp` in [segmentDir]. */
    fun nextSegmentFile(): File {
        val dir = segmentDir ?: throw IOException("segment directory not set")
        val file = File(dir, String.format(java.util.Locale.US, "segment_%05d.m4a.tmp", segmentIndex))
        segmentIndex++
        return file
    }

    private fun nextFreeIndex(dir: File): Int {
        val used = dir.listFiles()?.mapNotNull { file ->
            Regex("""segment_(\d+)\.m4a(\.tmp)?""").matchEntire(file.name)?.groupValues?.get(1)?.toIntOrNull()
        }.orEmpty()
        return (used.maxOrNull() ?: -1) + 1
    }

    private fun openSegment() {
        val file = nextSegmentFile()
        file.parentFile?.mkdirs()
        outputPath = file.absolutePath
        muxerStarted = false
        trackIndex = -1
        samplesWritten = 0L
        encoder = startEncoder()
        muxer = MediaMuxer(file.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        segmentStartTime = System.currentTimeMillis()
    }

    /** A started AAC-LC encoder for mono PCM at [SAMPLE_RATE]. */
    fun startEncoder(): MediaCodec {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024)
        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec.start()
        return codec
    }

    /** Moves encoded frames into the muxer, starting it once the encoder states its format. */
    fun drainEncoder(endOfStream: Boolean = false) {
        val codec = encoder ?: return
        val mux = muxer ?: return
        val info = MediaCodec.BufferInfo()
        while (true) {
            val index = codec.dequeueOutputBuffer(info, if (endOfStream) 10_000L else 0L)
            when {
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> if (!endOfStream) return else continue
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    if (!muxerStarted) {
                        trackIndex = mux.addTrack(codec.outputFormat)
                        mux.start()
                        muxerStarted = true
                    }
                }
                index >= 0 -> {
                    val data = codec.getOutputBuffer(index)
                    val isConfig = info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
                    if (data != null && info.size > 0 && muxerStarted && !isConfig) {
                        data.position(info.offset)
                        data.limit(info.offset + info.size)
                        mux.writeSampleData(trackIndex, data, info)
                    }
                    codec.releaseOutputBuffer(index, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                }
            }
        }
    }

    /** Ends the open segment: flushes the encoder and closes its muxer. */
    fun finalizeSegment() {
        val codec = encoder
        if (codec != null) {
            runCatching {
                val inIndex = codec.dequeueInputBuffer(10_000L)
                if (inIndex >= 0) {
                    val timestampUs = samplesWritten * 1_000_000L / SAMPLE_RATE
                    codec.queueInputBuffer(inIndex, 0, 0, timestampUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    drainEncoder(endOfStream = true)
                }
            }
        }
        val mux = muxer
        muxer = null
        if (mux != null) {
            if (muxerStarted) runCatching { mux.stop() }
            runCatching { mux.release() }
        }
        muxerStarted = false
    }

    fun releaseEncoder() {
        val codec = encoder
        encoder = null
        if (codec != null) {
            runCatching { codec.stop() }
            runCatching { codec.release() }
        }
    }

    /** Renames the closed `.tmp` segment to its final name and reports it. */
    private fun completeSegmentFile() {
        val path = outputPath ?: return
        val tmp = File(path)
        if (!tmp.exists() || !tmp.name.endsWith(".tmp")) return
        if (tmp.length() == 0L) {
            tmp.delete()
            return
        }
        val done = File(tmp.absolutePath.removeSuffix(".tmp"))
        if (!tmp.renameTo(done)) {
            Log.w(TAG, "renameTo failed for segment, falling back to copy: ${tmp.name}")
            try {
                tmp.copyTo(done, overwrite = true)
                tmp.delete()
            } catch (e: Exception) {
                Log.e(TAG, "Segment rename fallback failed", e)
                monitor.captureException(e, "recording.encoding", mapOf("action" to "segment_rename_fallback"))
                onSegmentComplete?.invoke(tmp)
                return
            }
        }
        onSegmentComplete?.invoke(done)
        Log.d(TAG, "FileRecorder: 分片完成 ${done.name}")
    }

    fun clearListener() {
        listener = null
    }

    /**
     * Stops the recording: no more chunks are taken, the open segment is closed and renamed.
     * Calling it while stopped does nothing.
     */
    suspend fun stop() {
        if (!isRecording.get()) return
        stopRequested.set(true)
        isStopping.set(true)
        collectJob?.cancelAndJoin()
        collectJob = null
        lock.lock()
        try {
            finalizeSegment()
            releaseEncoder()
            completeSegmentFile()
            outputPath = null
            segmentDir = null
        } finally {
            isRecording.set(false)
            isPaused.set(false)
            isStopping.set(false)
            lock.unlock()
        }
    }

    suspend fun stopRecording() = stop()

    companion object {
        private const val TAG = "FileRecorder"
        const val SAMPLE_RATE = 16000
        /** 16000 bytes a second, as the recovery estimates a recording without duration metadata (RecordingRecoveryManager.getFileDuration). */
        const val BIT_RATE = 128_000
        const val SEGMENT_DURATION_MS = 15_000L
        private const val DISK_FULL_BYTES = 1024L * 1024L

        /** Stops [recorder] from non-suspending cleanup code; failures are only logged. */
        @JvmStatic
        fun releaseSafely(recorder: FileRecorder) {
            try {
                runBlocking { recorder.stop() }
            } catch (e: Exception) {
                Log.e(TAG, "releaseSafely: stop failed", e)
            }
        }
    }
}
