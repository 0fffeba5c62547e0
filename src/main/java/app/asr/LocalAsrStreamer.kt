/*
 * Runs offline speech recognition over one audio file. It pulls decoded samples from the engine's
 * file decoder and cuts them into fixed 512-sample windows for the voice activity detector. After
 * each window it drains finished speech segments through the recognizer. Samples are staged in one
 * queue that the chunk callback and the end-of-file steps share, so leftovers are fed after
 * decoding, with the last partial window zero-padded, before the detector is flushed. Progress
 * goes to the callback at the start, at most once per 100 ms while decoding, and once at the end,
 * and failures come back as a Result failure rather than being thrown.
 */
package app.asr

import ai.eltano.asr.local.LocalAsrSegment as Segment
import com.k2fsa.sherpa.onnx.OfflineRecognizer
import com.k2fsa.sherpa.onnx.Vad
import state.SharedState.logger
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

internal class LocalAsrStreamer(
    private val engine: LocalSherpaEngine,
    private val model: LocalAsrModel,
    private val language: String,
    private val audioFile: File,
    private val callback: (LocalAsrProgress) -> Unit,
    private val cancelled: AtomicBoolean
) {
    /**
     * Returns the collected segments, as a copy of the list built here, paired with the joined
     * text trimmed at both ends.
     */
    suspend fun run(): Result<Pair<List<Segment>, String>> {
        // Checked first, so a missing native library yields a failure without touching the VAD or
        // the recognizer.
        if (!engine.nativeLibsLoaded) {
            return Result.failure(AsrException(IllegalStateException("Sherpa-ONNX not available")))
        }
        return runCatching {
            val vad = engine.getVad()
            // The VAD is obtained from the engine rather than built here, so it is reset to drop
            // any state left from earlier input.
            vad.reset()

            val recognizer = engine.getRecognizer(model, language)
            // When this is not positive, progress reports use the seconds fed so far as the total
            // instead.
            val totalDurationSeconds = engine.readAudioDurationSeconds(audioFile)
            val segments = ArrayList<Segment>()
            val textBuilder = StringBuilder()
            var totalSamples = 0L
            var lastReportTime = System.currentTimeMillis()

            logger.info("Local ASR start streaming: audio=${audioFile.name} size=${audioFile.length()} model=${model.name} language=$language duration=${String.format("%.2f", totalDurationSeconds)}s")
            callback(LocalAsrProgress(0.0, totalDurationSeconds))

            val buf = ArrayDeque<Float>(51200) // samples waiting to be fed to the VAD
            val vadWindowSize = 512 // samples per VAD window

            // Called for each decoded chunk with its count of valid samples; for example, a
            // 1000-sample chunk arriving at an empty queue feeds one 512-sample window and leaves
            // 488 samples queued for the next chunk.
            val onChunk: (FloatArray, Int) -> Unit = { floatArray, readCount ->
                // Stage audio samples into the buffer.
                for (i in 0 until readCount) {
                    buf.add(floatArray[i])
                }

                // Process the buffer in 512-sample windows.
                while (buf.size >= vadWindowSize) {
                    // Cancellation throws out of the decoder callback and ends the runCatching
                    // block, and the fold below turns it into the returned failure.
                    if (cancelled.get()) throw TranscriptionCancelled(false)
                    val pending = FloatArray(vadWindowSize)
                    for (i in 0 until vadWindowSize) {
                        pending[i] = buf.removeFirst()
                    }
                    totalSamples += vadWindowSize
                    vad.acceptWaveform(pending)
                    // Seconds fed so far, treating the audio as 16000 samples per second: 32
                    // windows are 16384 samples, about 1.02 s.
                    val totalSecGlobal = totalSamples.toDouble() / 16000
                    val nowMs = System.currentTimeMillis()
                    // Throttles progress to one report per 100 ms of wall time, however many
                    // windows arrive in between.
                    if (nowMs - lastReportTime >= 100) {
                        callback(
                            LocalAsrProgress(
                                totalSecGlobal,
                                if (totalDurationSeconds > 0) totalDurationSeconds else totalSecGlobal
                            )
                        )
                        lastReportTime = nowMs
                    }
                    // Collects any segment the VAD has completed so far into the shared list and
                    // text builder, so results stay in feed order.
                    engine.drainSegments(vad, recognizer, segments, textBuilder)
                }
            }

            // Decode the file and feed its samples through onChunk.
            engine.streamAudioFile(audioFile, cancelled, onChunk)

            // Feed the full windows still left in the buffer.
            while (buf.size >= vadWindowSize) {
                if (cancelled.get()) throw TranscriptionCancelled(false)
                val pending = FloatArray(vadWindowSize)
                for (i in 0 until vadWindowSize) {
                    pending[i] = buf.removeFirst()
                }
                vad.acceptWaveform(pending)
                engine.drainSegments(vad, recognizer, segments, textBuilder)
            }

            // Feed the remaining partial window, zero-padded.
            if (buf.isNotEmpty()) {
                if (cancelled.get()) throw TranscriptionCancelled(false)
                // The tail is shorter than a window, so the unfilled slots stay zero: 300 leftover
                // samples are sent as 300 samples followed by 212 zeros.
                val pending = FloatArray(vadWindowSize)
                var i = 0
                while (buf.isNotEmpty() && i < vadWindowSize) {
                    pending[i] = buf.removeFirst()
                    i++
                }
                vad.acceptWaveform(pending)
                engine.drainSegments(vad, recognizer, segments, textBuilder)
            }

            // Flushing makes the VAD close any speech still open at the end of the audio, and the
            // drain that follows collects it.
            vad.flush()
            engine.drainSegments(vad, recognizer, segments, textBuilder)

            val totalSec = totalSamples.toDouble() / 16000
            callback(LocalAsrProgress(totalSec, if (totalDurationSeconds > 0) totalDurationSeconds else totalSec))

            val fullText = textBuilder.toString().trim()
            if (segments.isEmpty()) {
                // No speech is reported as an error rather than an empty result.
                logger.warn("Local ASR: no speech detected, aligning with iOS noSpeechDetected error")
                throw AsrException(IllegalStateException("No speech detected"))
            }

            logger.info("Local ASR done streaming: segments=${segments.size} textLen=${fullText.length} audioSec=${String.format("%.2f", totalSamples / 16000.0)}")
            Pair(segments.toList(), fullText)
        }.fold({ Result.success(it) }) { error ->
            // Anything other than a TranscriptionException is wrapped in an AsrException.
            val mapped = when (error) {
                is TranscriptionException -> error
                else -> AsrException(error as? Exception ?: RuntimeException(error))
            }
            // A throwable that is not an Exception has already been wrapped in a RuntimeException,
            // because AsrException is given an Exception here.
            Result.failure(mapped)
        }
    }
}

// The engine's VAD drain and file decoder live in its companion; the streamer feeds windows of
// its own, so the decoder's chunks are handed on with their length.
private fun LocalSherpaEngine.drainSegments(
    vad: Vad,
    recognizer: OfflineRecognizer,
    segments: ArrayList<Segment>,
    textBuilder: StringBuilder,
) = LocalSherpaEngine.drainSegments(vad, recognizer, segments, textBuilder)

/**
 * The decoder hands over whole arrays, so each array's full size is passed on as its count of
 * valid samples.
 */
private fun LocalSherpaEngine.streamAudioFile(
    audioFile: File,
    cancelled: AtomicBoolean,
    onChunk: (FloatArray, Int) -> Unit,
) = LocalSherpaEngine.streamAudioFile(audioFile, cancelled) { onChunk(it, it.size) }
