/*
 * Runs offline speech recognition on an audio file. The file is decoded to mono float PCM with
 * MediaExtractor and MediaCodec, and resampled to 16 kHz when needed. Those chunks go to a Silero
 * VAD, and each speech segment it cuts out is decoded by a sherpa-onnx OfflineRecognizer. The VAD
 * and the recognizer are built lazily and kept across calls behind double-checked locks. The
 * recognizer is rebuilt only when the model name or language changes. transcribe measures progress
 * against the container's duration and checks a cancel flag on every decoder loop pass.
 */
package app.asr

import ai.eltano.asr.local.LocalAsrSegment
import ai.eltano.asr.local.SherpaOnnxBridge
import android.content.Context
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import audio.MathUtils
import com.k2fsa.sherpa.onnx.FeatureConfig
import com.k2fsa.sherpa.onnx.OfflineCanaryModelConfig
import com.k2fsa.sherpa.onnx.OfflineModelConfig
import com.k2fsa.sherpa.onnx.OfflineRecognizer
import com.k2fsa.sherpa.onnx.OfflineRecognizerConfig
import com.k2fsa.sherpa.onnx.OfflineSenseVoiceModelConfig
import com.k2fsa.sherpa.onnx.SileroVadModelConfig
import com.k2fsa.sherpa.onnx.TenVadModelConfig
import com.k2fsa.sherpa.onnx.Vad
import com.k2fsa.sherpa.onnx.VadModelConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import state.SharedState
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean

internal class LocalSherpaEngine(
    private val context: Context,
) : SherpaOnnxBridge {
    /**
     * Both library names are tried at construction, and the second only if the first fails. If
     * neither loads, isAvailable reports false.
     */
    internal val nativeLibsLoaded = runCatching { System.loadLibrary("sherpa-onnx-jni") }.isSuccess ||
        runCatching { System.loadLibrary("sherpa_onnx") }.isSuccess

    override val isAvailable: Boolean
        get() = nativeLibsLoaded

    /**
     * Volatile so the lock-free read in getVad sees an instance published by another thread.
     */
    @Volatile
    private var vad: Vad? = null
    private val vadLock = Any()

    /**
     * The model name and the language together form the cache key that decides whether
     * getRecognizer can reuse the recognizer.
     */
    private data class CachedRecognizer(
        val modelName: String,
        val language: String,
        val recognizer: OfflineRecognizer,
    )

    @Volatile
    private var recognizerCache: CachedRecognizer? = null
    private val recognizerLock = Any()

    // Java can't name the override (its JVM name is mangled because it returns Result), so
    // TranscribeContinuation calls it through this name.
    @JvmName("transcribe_hUnOzRk")
    internal suspend fun transcribeForJava(
        audioFile: File,
        model: LocalAsrModel,
        language: String,
        progress: (Int) -> Unit,
        cancelRequested: AtomicBoolean,
    ): Result<LocalAsrTranscription> = transcribe(audioFile, model, language, progress, cancelRequested)

    /**
     * Everything runs inside runCatching, so decoder errors, an unsupported model layout or
     * TranscriptionCancelled come back as a failed Result instead of being thrown.
     */
    override suspend fun transcribe(
        audioFile: File,
        model: LocalAsrModel,
        language: String,
        progress: (Int) -> Unit,
        cancelRequested: AtomicBoolean,
    ): Result<LocalAsrTranscription> = withContext(Dispatchers.Default) {
        runCatching {
            val vad = getVad()
            val recognizer = getRecognizer(model, language)
            // This is 0.0 when the duration is unknown, and then progress is never reported.
            val durationSeconds = readAudioDurationSeconds(audioFile)
            val segments = ArrayList<LocalAsrSegment>()
            val transcript = StringBuilder()
            var decodedSamples = 0L
            // The VAD instance is shared across calls, so it is reset to drop state left from a
            // previous file.
            vad.reset()
            streamAudioFile(audioFile, cancelRequested) { samples ->
                vad.acceptWaveform(samples)
                drainSegments(vad, recognizer, segments, transcript)
                decodedSamples += samples.size
                if (durationSeconds > 0.0) {
                    // decodedSamples counts samples after resampling, so they are at 16 kHz. For
                    // example, 48,000 samples is 3 s, which on a 12 s file reports 25.
                    val seconds = decodedSamples.toDouble() / TARGET_SAMPLE_RATE
                    progress((seconds / durationSeconds * 100).toInt().coerceIn(0, 100))
                }
            }
            // Flush pushes speech still open at end of file into the queue. The second drain then
            // decodes it, so the final utterance is not lost.
            vad.flush()
            drainSegments(vad, recognizer, segments, transcript)
            LocalAsrTranscription(transcript.toString(), segments, durationSeconds)
        }
    }

    internal fun getVad(): Vad {
        vad?.let { return it }
        synchronized(vadLock) {
            // This is the second check under the lock, so two threads racing past the first check
            // still build only one Vad.
            vad?.let { return it }
            // The model is loaded by file name from the app assets. The sample rate must match
            // TARGET_SAMPLE_RATE, because every chunk fed to acceptWaveform is at 16 kHz.
            val vadConfig = VadModelConfig(
                sileroVadModelConfig = SileroVadModelConfig(
                    model = "silero_vad.int8.onnx",
                    threshold = 0.20f,
                    minSilenceDuration = 0.25f,
                    minSpeechDuration = 0.25f,
                    windowSize = 512,
                    maxSpeechDuration = 5.0f,
                ),
                tenVadModelConfig = TenVadModelConfig(),
                sampleRate = 16000,
                numThreads = 1,
                provider = "cpu",
                debug = false,
            )
            vad = Vad(context.assets, vadConfig)
            SharedState.log("Sherpa VAD initialized from asset: silero_vad.int8.onnx")
            // vad was assigned just above while holding vadLock, so it is non-null here.
            return vad!!
        }
    }

    internal fun getRecognizer(
        model: LocalAsrModel,
        language: String,
    ): OfflineRecognizer {
        // Fast path without locking, taken when the cached recognizer already matches both model
        // name and language.
        recognizerCache?.let { c ->
            if (c.modelName == model.name && c.language == language) return c.recognizer
        }
        synchronized(recognizerLock) {
            // On a mismatch the old native recognizer is released before the new one is built.
            // Only one recognizer is held at a time.
            recognizerCache?.let { c ->
                if (c.modelName == model.name && c.language == language) return c.recognizer
                SharedState.log("Sherpa recognizer rebuild: old=${c.modelName}/${c.language} → new=${model.name}/$language")
                c.recognizer.release()
                recognizerCache = null
            }
            val config = buildRecognizerConfig(model, language)
            // assetManager is null because the config holds absolute filesystem paths from
            // modelDir, not asset names.
            val recognizer = OfflineRecognizer(assetManager = null, config = config)
            recognizerCache = CachedRecognizer(model.name, language, recognizer)
            SharedState.log("Sherpa recognizer initialized: model=${model.name} language=$language")
            return recognizer
        }
    }

    private fun buildRecognizerConfig(
        model: LocalAsrModel,
        language: String,
    ): OfflineRecognizerConfig {
        val dir = model.modelDir
        val tokens = File(dir, "tokens.txt").absolutePath
        // listFiles returns null for a missing or unreadable directory. In that case no model file
        // is found and the layout check fails.
        val files = dir.listFiles().orEmpty()
        // Matches the first listed file whose name contains every part, ignoring case, and ends
        // with ".onnx".
        fun find(vararg parts: String): File? = files.firstOrNull { file ->
            parts.all { part -> file.name.contains(part, ignoreCase = true) } && file.name.endsWith(".onnx")
        }

        val encoder = find("encoder")
        val decoder = find("decoder")
        val rawMono = files.firstOrNull { file ->
            file.name.startsWith("model", ignoreCase = true) && file.name.endsWith(".onnx")
        }
        val modelName = dir.name.lowercase()

        val offlineModelConfig = OfflineModelConfig(numThreads = 4, debug = false, provider = "cpu", tokens = tokens)
        val modelConfig = when {
            // This branch is checked first, so a directory that has both encoder and decoder files
            // plus a model*.onnx file is treated as Canary. If an encoder or decoder is missing,
            // an empty path is passed.
            modelName.contains("canary") || (encoder != null && decoder != null) -> {
                offlineModelConfig.copy(
                    canary = OfflineCanaryModelConfig(
                        encoder = encoder?.absolutePath.orEmpty(),
                        decoder = decoder?.absolutePath.orEmpty(),
                        srcLang = normalizeLanguage(language),
                        tgtLang = normalizeLanguage(language),
                        usePnc = true,
                    ),
                )
            }
            // SenseVoice is chosen by directory name or by a file named model*.onnx. Without that
            // file the model path is empty.
            modelName.contains("sense") || rawMono != null -> {
                offlineModelConfig.copy(
                    senseVoice = OfflineSenseVoiceModelConfig(
                        model = rawMono?.absolutePath.orEmpty(),
                        language = normalizeLanguage(language),
                        useInverseTextNormalization = true,
                    ),
                )
            }
            else -> error("Unsupported ASR model layout: ${dir.absolutePath}")
        }

        return OfflineRecognizerConfig(
            featConfig = FeatureConfig(),
            modelConfig = modelConfig,
            decodingMethod = "greedy_search",
            maxActivePaths = 4,
        )
    }

    internal companion object {
        const val TARGET_SAMPLE_RATE = 16_000

        // Decodes every segment the VAD has ready, collecting timed segments and the joined text.
        fun drainSegments(
            vad: Vad,
            recognizer: OfflineRecognizer,
            segments: ArrayList<LocalAsrSegment>,
            transcript: StringBuilder,
        ) {
            // Each queued segment is taken with front and then removed with pop. Its stream is
            // released in finally even when decoding throws.
            while (!vad.empty()) {
                val seg = vad.front()
                vad.pop()
                val stream = recognizer.createStream()
                try {
                    stream.acceptWaveform(seg.samples, sampleRate = TARGET_SAMPLE_RATE)
                    recognizer.decode(stream)
                    val text = recognizer.getResult(stream).text.trim()
                    // Blank results and the exact strings "." and "The." are dropped and not
                    // recorded.
                    if (!text.isBlank() && text != "." && text != "The.") {
                        segments.add(
                            LocalAsrSegment(
                                seg.start / TARGET_SAMPLE_RATE.toDouble(),
                                seg.samples.size / TARGET_SAMPLE_RATE.toDouble(),
                                text,
                            ),
                        )
                        // Segments are separated by a newline only between texts, so there is no
                        // leading or trailing one.
                        if (transcript.isNotEmpty()) transcript.append('\n')
                        transcript.append(text)
                    }
                } finally {
                    stream.release()
                }
            }
        }

        fun streamAudioFile(
            audioFile: File,
            cancelRequested: AtomicBoolean,
            onFloats: (FloatArray) -> Unit,
        ) {
            // Cleanup is staged. Each setup step that fails releases only what was already
            // created, then rethrows the original error.
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(audioFile.absolutePath)
            } catch (e: Throwable) {
                runCatching { extractor.release() }
                throw e
            }
            val trackIndex = (0 until extractor.trackCount).firstOrNull { index ->
                extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: run { extractor.release(); throw AsrException(IllegalStateException("No audio track found")) }

            extractor.selectTrack(trackIndex)
            val format = extractor.getTrackFormat(trackIndex)
            // If the track has no MIME string, an AAC decoder is used.
            val mime = format.getString(MediaFormat.KEY_MIME) ?: MediaFormat.MIMETYPE_AUDIO_AAC
            val codec = try {
                MediaCodec.createDecoderByType(mime)
            } catch (e: Throwable) {
                runCatching { extractor.release() }
                throw e
            }
            try {
                codec.configure(format, null, null, 0)
                codec.start()
            } catch (e: Throwable) {
                runCatching { codec.release() }
                runCatching { extractor.release() }
                throw e
            }

            var inputEos = false
            var outputEos = false
            // These start from the track format and are replaced when the decoder reports its real
            // output format.
            var sourceSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            // 16-bit PCM is assumed unless the decoder's output format states an encoding.
            var pcmEncoding = AudioFormat.ENCODING_PCM_16BIT
            // The same object is passed to linearResample for every buffer, so its state carries
            // across chunk boundaries.
            val resampleState = ProgressSnapshot()
            val info = MediaCodec.BufferInfo()

            try {
                while (!outputEos) {
                    // Cancellation is checked once per loop pass, at most about two 10 ms dequeue
                    // timeouts apart.
                    if (cancelRequested.get()) throw TranscriptionCancelled(false)
                    if (!inputEos) {
                        // The timeout is in microseconds, 10 ms. A negative index means no input
                        // buffer was free yet, so the loop tries again.
                        val inputIndex = codec.dequeueInputBuffer(10_000)
                        if (inputIndex >= 0) {
                            val buffer = codec.getInputBuffer(inputIndex)
                            val size = extractor.readSampleData(buffer!!, 0)
                            // A negative size means the extractor has no more samples. An empty
                            // buffer flagged end-of-stream is queued once.
                            if (size < 0) {
                                codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputEos = true
                            } else {
                                codec.queueInputBuffer(inputIndex, 0, size, extractor.sampleTime, 0)
                                extractor.advance()
                            }
                        }
                    }
                    // Other negative codes, such as try-again-later, match no branch and just loop
                    // again.
                    when (val outputIndex = codec.dequeueOutputBuffer(info, 10_000)) {
                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            val out = codec.outputFormat
                            sourceSampleRate = out.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                            channels = out.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                            if (out.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                                pcmEncoding = out.getInteger(MediaFormat.KEY_PCM_ENCODING)
                            }
                            SharedState.log("Local ASR decoder format: inputRate=$sourceSampleRate channels=$channels encoding=$pcmEncoding")
                        }
                        in 0..Int.MAX_VALUE -> {
                            var outBuffer = codec.getOutputBuffer(outputIndex)
                            if (info.size > 0 && outBuffer != null) {
                                // The buffer is narrowed to the valid region, because toMonoFloats
                                // reads from the current position.
                                outBuffer.position(info.offset)
                                outBuffer.limit(info.offset + info.size)
                                var pcm = toMonoFloats(outBuffer, info.size, channels, pcmEncoding)
                                if (pcm.isNotEmpty()) {
                                    if (sourceSampleRate != TARGET_SAMPLE_RATE) {
                                        pcm = MathUtils.linearResample(pcm, sourceSampleRate, resampleState)
                                    }
                                    // Resampling a very small chunk can give an empty array, which
                                    // is not passed on.
                                    if (pcm.isNotEmpty()) onFloats(pcm)
                                }
                            }
                            // Every output buffer is returned to the codec, including empty ones,
                            // or the decoder would run out of buffers.
                            codec.releaseOutputBuffer(outputIndex, false)
                            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) outputEos = true
                        }
                    }
                }
            } finally {
                // Each release step is wrapped separately, so a failing stop still lets release
                // and the extractor cleanup run.
                runCatching { codec.stop() }
                runCatching { codec.release() }
                runCatching { extractor.release() }
            }
        }

        // Converts little-endian float or 16-bit PCM to mono floats by averaging the channels of each frame.
        fun toMonoFloats(
            buffer: ByteBuffer,
            size: Int,
            channels: Int,
            encoding: Int,
        ): FloatArray {
            // A channel count of 0 or less is treated as mono, which avoids dividing by zero.
            val channelCount = maxOf(channels, 1)
            if (encoding == AudioFormat.ENCODING_PCM_FLOAT) {
                // The byte order must be set before asFloatBuffer, because the view takes the
                // order in effect when it is created.
                buffer.order(ByteOrder.LITTLE_ENDIAN)
                val sampleCount = size / 4
                val samples = FloatArray(sampleCount)
                buffer.asFloatBuffer().get(samples)
                if (channelCount <= 1) return samples
                // A trailing partial frame is dropped. With 2 channels and 7 samples, that gives 3
                // frames.
                val frameCount = sampleCount / channelCount
                val mono = FloatArray(frameCount)
                var index = 0
                for (frame in 0 until frameCount) {
                    var sum = 0.0f
                    repeat(channelCount) { sum += samples[index++] }
                    mono[frame] = sum / channelCount
                }
                return mono
            }
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            val sampleCount = size / 2
            val samples = ShortArray(sampleCount)
            buffer.asShortBuffer().get(samples)
            val frameCount = sampleCount / channelCount
            val mono = FloatArray(frameCount)
            var index = 0
            for (frame in 0 until frameCount) {
                var sum = 0
                repeat(channelCount) { sum += samples[index++] }
                // The channel sum uses integer division before scaling. Stereo samples 1000 and
                // 3000 give 2000 / 32768 ≈ 0.061, and -1 and 0 give 0.
                mono[frame] = (sum / channelCount) / 32768.0f
            }
            return mono
        }

        /**
         * Keeps the part before the first hyphen, in lowercase. "en-US" becomes "en", and "zh"
         * stays "zh".
         */
        fun normalizeLanguage(value: String): String = value.substringBefore('-').lowercase()
    }

    /**
     * Returns 0.0 when there is no audio track, no duration key, a non-positive duration or any
     * error (which is logged). The extractor is released in every case.
     */
    fun readAudioDurationSeconds(file: File): Double {
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(file.absolutePath)
            val fmt = (0 until extractor.trackCount).firstOrNull { i ->
                extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            }?.let { extractor.getTrackFormat(it) } ?: return 0.0
            // KEY_DURATION is in microseconds, so 12,500,000 becomes 12.5 seconds.
            val durUs = if (fmt.containsKey(MediaFormat.KEY_DURATION)) fmt.getLong(MediaFormat.KEY_DURATION) else -1L
            if (durUs > 0) durUs.toDouble() / 1_000_000.0 else 0.0
        } catch (e: Throwable) {
            SharedState.logFailure(e, "readAudioDurationSeconds failed: ${file.absolutePath}")
            0.0
        } finally {
            runCatching { extractor.release() }
        }
    }
}
