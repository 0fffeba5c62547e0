/*
 * Converts Opus recordings, keyed by file id, into .m4a files under rootDir as the data arrives.
 * onStart builds a Ctx for each file, holding an Opus decoder, an AAC MediaCodec encoder and an
 * MPEG-4 MediaMuxer. onData decodes each frame to 16-bit PCM, logs a quality summary, feeds the
 * PCM to the encoder and drains the encoder's output into the muxer. onEnd queues end of stream,
 * drains what remains and releases everything. The muxer starts only once the encoder reports its
 * output format. ctxMap is the only state kept between calls, and onAbortAll releases every open
 * context.
 */
package ai.eltano.bluetooth.core.recording

import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log

import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

import pipeline.Ctx

import state.SharedState

/**
 * OPUS -> PCM -> AAC(M4A) 实时管线写入实现：
 * - onStart: 创建 AAC 编码器 + MediaMuxer，初始化 OPUS 解码器
 * - onData: 解码 OPUS 到 PCM -> 喂入 AAC 编码器 -> 写入混合器
 * - onEnd: 发送 EOS，flush 编码器，stop/release 混合器
 */
class OpusToM4aRecordingDataSink(
    private val rootDir: File,
    private val decoderFactory: OpusDecoderFactory
) : RecordingDataSink {

    /**
     * Holds one pipeline per fileId. An entry is added only by a successful onStart and is removed
     * by onEnd or onAbortAll, so onData for an unknown id is ignored.
     */
    private val ctxMap = ConcurrentHashMap<Long, Ctx>()

    /**
     * 检查PCM数据质量
     * @param pcm PCM数据
     * @return 质量检查结果描述
     */
    private fun checkPcmQuality(pcm: ByteArray): String {
        if (pcm.isEmpty()) return "EMPTY"
        
        // An odd trailing byte is ignored, so a 1-byte array gives 0 samples and the result
        // INVALID_SIZE.
        val totalSamples = pcm.size / 2 // 16位PCM，每样本2字节
        if (totalSamples == 0) return "INVALID_SIZE"
        
        // 计算音频统计信息
        var maxAmplitude = 0
        // Both extremes start at 0, so the range is measured from zero even when every sample has
        // the same sign; for example, if all samples are 300, the range is 300.
        var minAmplitude = 0
        var silentSamples = 0
        // This is the length of the current run of equal adjacent samples, and it starts at 1 for
        // the first sample.
        var consecutiveSame = 1
        var maxConsecutive = 1
        
        for (i in 0 until totalSamples) {
            val idx = i * 2
            // Bytes are read little-endian, so bytes 0x34, 0x12 give 4660. Values of 32768 and
            // above are folded to negative on the next line, so 0xFFFF becomes -1.
            val sample = (pcm[idx].toInt() and 0xFF) or ((pcm[idx + 1].toInt() and 0xFF) shl 8)
            val signedSample = if (sample >= 32768) sample - 65536 else sample
            
            // 检查静音（数值接近0）
            if (Math.abs(signedSample) < 100) {
                silentSamples++
            }
            
            // 记录最大/最小振幅
            if (signedSample > maxAmplitude) maxAmplitude = signedSample
            if (signedSample < minAmplitude) minAmplitude = signedSample
            
            // 检查连续相同样本
            if (i > 0) {
                // The previous sample is decoded again from its bytes instead of being carried
                // over from the last pass.
                val prevIdx = (i - 1) * 2
                val prevSample = (pcm[prevIdx].toInt() and 0xFF) or ((pcm[prevIdx + 1].toInt() and 0xFF) shl 8)
                val prevSigned = if (prevSample >= 32768) prevSample - 65536 else prevSample
                
                if (signedSample == prevSigned) {
                    consecutiveSame++
                    if (consecutiveSame > maxConsecutive) {
                        maxConsecutive = consecutiveSame
                    }
                } else {
                    consecutiveSame = 1
                }
            }
        }
        
        val silenceRatio = silentSamples.toFloat() / totalSamples
        val amplitudeRange = maxAmplitude - minAmplitude
        
        // 判断质量
        return when {
            // The checks run in order and only the first match is reported. For example, 1000
            // samples with 960 of them below 100 in magnitude give HIGH_SILENCE(96.0%), even if
            // those samples also clip.
            silenceRatio > 0.95 -> "HIGH_SILENCE(${String.format("%.1f", silenceRatio * 100)}%)"
            // With 320 samples, a run of more than 64 equal values is flagged.
            maxConsecutive > totalSamples / 5 -> "CONSECUTIVE_SAMPLES(${maxConsecutive}连续)"
            amplitudeRange < 500 -> "LOW_DYNAMIC_RANGE($amplitudeRange)"
            Math.abs(maxAmplitude) > 32000 || Math.abs(minAmplitude) > 32000 -> "CLIPPING_DETECTED(max=$maxAmplitude, min=$minAmplitude)"
            else -> "NORMAL(samples=$totalSamples, range=$amplitudeRange, silence=${String.format("%.1f", silenceRatio * 100)}%)"
        }
    }

    override fun onStart(
        fileId: Long,
        format: RecordAudioFormat,
        pcm: PcmAudioParams?,
        opus: OpusAudioParams?
    ) {
        // Only OPUS recordings get a context, so later onData and onEnd calls for any other format
        // return at once.
        if (format != RecordAudioFormat.OPUS) return

        if (ctxMap.containsKey(fileId)) {
            // 幂等：同 fileId 已存在，直接复用
            return
        }

        var encoder: MediaCodec? = null
        var muxer: MediaMuxer? = null
        try {
            // Opus parameters take priority over PCM parameters, and with neither the pipeline
            // uses 16000 Hz mono.
            val sampleRate = opus?.sampleRate ?: pcm?.sampleRate ?: 16000
            val channelCount = opus?.channelNum ?: pcm?.channelNum ?: 1

            // 输出文件
            rootDir.mkdirs()
            // The path depends only on fileId, and onEnd rebuilds the same path to report the file
            // size.
            val outFile = File(rootDir, "$fileId.m4a")

            // AAC编码器配置
            val fmt = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount).apply {
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_BIT_RATE, 128000) // 比特率 128kbps
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 32768)
                // PCM 编码与声道配置
                setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
                // Any channel count other than 1 gets the stereo mask.
                setInteger(MediaFormat.KEY_CHANNEL_MASK, if (channelCount == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO)
                setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount)
            }
            
            // This value is used only in the log line, because the encoder is configured with the
            // fixed 128000 set in fmt. For example, 16000 Hz mono gives 32000 here.
            val bitRate = when {
                sampleRate >= 48000 -> 96_000 * channelCount
                sampleRate >= 32000 -> 64_000 * channelCount
                sampleRate >= 16000 -> 32_000 * channelCount
                else -> 16_000 * channelCount
            }
            
            // The encoder and muxer are assigned to the outer variables so that the catch block
            // can release them if a later step throws.
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            encoder.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder.start()

            // Muxer
            muxer = MediaMuxer(outFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

            val decoder = decoderFactory.create()
            decoder.configure(sampleRate, channelCount)

            // The entry is stored only after every step has succeeded, so any Ctx in the map has a
            // configured decoder, a started encoder and a muxer that has not yet started.
            ctxMap[fileId] = Ctx(
                decoder = decoder,
                codec = encoder,
                muxer = muxer,
                sampleRate = sampleRate,
                channelCount = channelCount
            )
            
            SharedState.DEFAULT_KEY.logInfo("OPUS→M4A 管线就绪: fileId=$fileId, out=${outFile.absolutePath}, sr=$sampleRate, ch=$channelCount, br=$bitRate")
        } catch (t: Exception) {
            // After a failure no entry is stored, so this fileId can be started again later.
            SharedState.DEFAULT_KEY.logError(t, "OpusToM4aRecordingDataSink 初始化失败 fileId=$fileId")
            try { muxer?.release() } catch (_: Exception) { }
            try { encoder?.stop() } catch (_: Exception) { }
            try { encoder?.release() } catch (_: Exception) { }
        }
    }

    override fun onData(fileId: Long, frameIndex: Long, bytes: ByteArray) {
        val ctx = ctxMap[fileId] ?: return
        try {
            val pcm = ctx.decoder.decode(bytes)
            // An empty result covers both a missing native handle and a failed native decode. The
            // frame is skipped and the timestamp does not advance.
            if (pcm.isEmpty()) {
                SharedState.DEFAULT_KEY.logWarning("OPUS解码失败: fileId=$fileId, frameIndex=$frameIndex, opusSize=${bytes.size}, 返回空PCM")
                return
            }
            
            // 检查PCM数据质量
            val pcmQuality = checkPcmQuality(pcm)
            SharedState.DEFAULT_KEY.logInfo("OPUS解码质量: fileId=$fileId, frameIndex=$frameIndex, opusSize=${bytes.size}, pcmSize=${pcm.size}, quality=$pcmQuality")

            // 喂入编码器
            var offset = 0
            val codec = ctx.codec
            // The PCM can be larger than one input buffer, so it is split across as many buffers
            // as needed.
            while (offset < pcm.size) {
                // This waits up to 10 ms for an input buffer. When none is free, the encoder is
                // drained so it can free its inputs, and the loop tries again.
                val inIndex = codec.dequeueInputBuffer(10_000)
                if (inIndex >= 0) {
                    val inputBuf: ByteBuffer? = codec.getInputBuffer(inIndex)
                    inputBuf?.clear()
                    // A null buffer gives a sizeToCopy of 0, so an empty buffer is still queued
                    // and offset does not move.
                    val sizeToCopy = minOf(inputBuf?.remaining() ?: 0, pcm.size - offset)
                    if (sizeToCopy > 0) inputBuf?.put(pcm, offset, sizeToCopy)
                    // 使用真实累积时间戳（PCM: 帧数 = size / (2 * channels)）
                    val bytesPerFrame = 2 * ctx.channelCount
                    // Timestamps come from the samples actually queued, not from clock time. At
                    // 16000 Hz mono, 640 bytes are 320 frames and advance presentationTimeUs by
                    // 20000 µs. Integer division drops any remainder in each chunk.
                    val frameCount = sizeToCopy / bytesPerFrame
                    val pts = ctx.presentationTimeUs
                    ctx.presentationTimeUs += (frameCount * 1_000_000L) / ctx.sampleRate
                    codec.queueInputBuffer(inIndex, 0, sizeToCopy, pts, 0)
                    offset += sizeToCopy
                } else if (inIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // 稍后再试
                    drainEncoder(ctx, false)
                }
            }

            // 轮询输出
            drainEncoder(ctx, false)
        } catch (ioe: Exception) {
            // The failing frame is dropped, but the context stays in the map, so later frames
            // still go through it.
            Log.w("filelog","OpusToM4aRecordingDataSink onData 失败 fileId=$fileId", ioe)
        }
    }

    override fun onEnd(fileId: Long, reason: String?) {
        // The context is removed first, so a repeated onEnd or a later onData for this id does
        // nothing, and release still runs in the finally block if sending EOS fails.
        val ctx = ctxMap.remove(fileId) ?: return
        try {
            try {
                // 发送 EOS
                val codec = ctx.codec
                // If no input buffer frees within 10 ms, no EOS is queued and the drain runs in
                // non-EOS mode. In that case only output that is already ready gets written.
                val inIndex = codec.dequeueInputBuffer(10_000)
                if (inIndex >= 0) {
                    codec.queueInputBuffer(
                        inIndex, 0, 0, ctx.presentationTimeUs,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM
                    )
                }
                // Flush remaining output
                drainEncoder(ctx, inIndex >= 0)
            } catch (t: Exception) {
                SharedState.DEFAULT_KEY.logError(t, "OpusToM4aRecordingDataSink onEnd 失败 fileId=$fileId")
            }
        } finally {
            // The size is read after release has stopped the muxer. A size of -1 means the file
            // was never created.
            release(ctx)
            val outFile = File(rootDir, "$fileId.m4a")
            val size = if (outFile.exists()) outFile.length() else -1L
            SharedState.DEFAULT_KEY.logInfo("🧾 文件完成: ${outFile.absolutePath} size=$size reason=$reason")
        }
    }

    override fun onAbortAll(reason: String?) {
        // 释放所有上下文
        ctxMap.values.forEach {
            try {
                release(it)
            } catch (_: Exception) {
            }
        }
        ctxMap.clear()
    }

    /**
     * Moves encoded AAC from the encoder to the muxer. When endOfStream is false, it returns as
     * soon as the encoder reports any negative status. When it is true, it keeps waiting in 10 ms
     * steps until a buffer flagged end of stream arrives.
     */
    private fun drainEncoder(ctx: Ctx, endOfStream: Boolean) {
        val codec = ctx.codec
        val muxer = ctx.muxer
        val bufInfo = MediaCodec.BufferInfo()
        while (true) {
            val outIndex = codec.dequeueOutputBuffer(bufInfo, 10_000)
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) break
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track is added and the muxer started only once, and any later format-change
                // signal is ignored.
                if (ctx.muxerStarted) continue
                val newFormat = codec.outputFormat
                ctx.trackIndex = muxer.addTrack(newFormat)
                muxer.start()
                ctx.muxerStarted = true
            } else if (outIndex >= 0) {
                val outputBuffer = codec.getOutputBuffer(outIndex) ?: continue
                // Zero-size buffers, such as one that carries only the end-of-stream flag, are
                // released without being written.
                if (bufInfo.size > 0) {
                    // Encoded data that arrives before the muxer has started is discarded.
                    if (!ctx.muxerStarted) {
                        // 还没准备好，跳过此缓冲
                        codec.releaseOutputBuffer(outIndex, false)
                        continue
                    }
                    // Position and limit restrict the write to the valid bytes described by
                    // bufInfo.
                    outputBuffer.position(bufInfo.offset)
                    outputBuffer.limit(bufInfo.offset + bufInfo.size)
                    muxer.writeSampleData(ctx.trackIndex, outputBuffer, bufInfo)
                }
                codec.releaseOutputBuffer(outIndex, false)
                if ((bufInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break
                }
            }
            // A format change is also negative, so in non-EOS mode the loop ends right after the
            // muxer starts, and any output still waiting is collected on the next call.
            if (!endOfStream && outIndex < 0) break
        }
    }

    /**
     * Each step has its own try, so a failing stop still lets the later release and decoder close
     * run. The muxer is stopped only if it was started, because stopping an unstarted MediaMuxer
     * throws.
     */
    private fun release(ctx: Ctx) {
        try {
            if (ctx.muxerStarted) {
                ctx.muxer.stop()
            }
        } catch (_: Exception) {
        }
        try {
            ctx.muxer.release()
        } catch (_: Exception) {
        }
        try {
            ctx.codec.stop()
        } catch (_: Exception) {
        }
        try {
            ctx.codec.release()
        } catch (_: Exception) {
        }
        try {
            ctx.decoder.close()
        } catch (_: Exception) {
        }
    }
}
