/*
 * Caches the frames of each device recording file on disk as they arrive and, when the file ends,
 * turns them into an m4a. onStart opens a per-file FileContext in contexts, either reattaching a
 * matching earlier cache or dropping one that does not match. onData and patchFrame then write
 * frames through writeFrame into data.log, which fills gaps with placeholders that the
 * LossFrameTracker records as lost. The query methods answer from that tracker and from the meta
 * file. onEnd removes the context, replays the received entries into an OpusToM4aRecordingDataSink
 * and moves the result into rootDir; the meta file is rewritten by several methods, and onStart
 * carries expectedFrameNum over.
 */
package ai.eltano.bluetooth.core.recording

import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.bluetooth.core.model.RecordMarkDataEvent
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import recording.AudioMeta
import recording.Corrupted
import recording.FileContext
import recording.LossFrameTracker
import state.SharedState

/**
 * The recording sink of the Scribe's files: every frame is cached on disk as it arrives, in any order,
 * and the recording is written out once the device confirms the file.
 *
 * Per device file, `<rootDir>/.cache/<fileId>/` holds `meta` (the audio parameters, [AudioMeta]) and
 * `data.log`: one fixed-size entry per frame offset, `[idx(4)][len(2)][type(1)][payload(len)]` little
 * endian, where type 1 is a placeholder of a frame not received yet (the entry is rewritten when the
 * frame comes again). A cache left by an earlier connection is attached and validated through
 * [LossFrameTracker]; a cache that fails validation is dropped and the file must be sent again in full
 * ([needsFullRetransmit]). [onEnd] turns the cached frames into `<rootDir>/<fileId>.m4a` (named
 * `<fileId>.m4a.tmp` while it is written) through [OpusToM4aRecordingDataSink]; PCM frames take the same
 * AAC path with a pass-through decoder.
 */
class CachingRecordingDataSink(
    private val rootDir: File,
    private val decoderFactory: OpusDecoderFactory = OpusDecoderFactoryImpl.INSTANCE,
) : RecordingDataSink {

    /**
     * Open files by fileId: an entry lives from onStart until onEnd, onAbortAll, onPauseAll or
     * clearAllStoredFiles removes it, and writes and most queries return early or null without
     * one.
     */
    private val contexts = ConcurrentHashMap<Long, FileContext>()
    /**
     * Marks are kept apart from contexts, so they outlive onAbortAll; only a successful onEnd or
     * clearAllStoredFiles drops them.
     */
    private val marksByFile = ConcurrentHashMap<Long, MutableList<RecordMarkDataEvent.Mark>>()

    /**
     * Cache directories sit in a subfolder of rootDir beside the finished m4a files, so deleting
     * this folder leaves finished recordings in place.
     */
    private val cacheRoot: File get() = File(rootDir, ".cache")

    /**
     * True because every frame lands in its own fixed-size slot of data.log, whatever order it
     * arrives in.
     */
    override fun supportsOutOfOrderWrite(): Boolean = true

    override fun onStart(fileId: Long, format: RecordAudioFormat, pcmParams: PcmAudioParams?, opusParams: OpusAudioParams?) {
        // A second onStart for an open file keeps the existing context and its counters.
        if (contexts.containsKey(fileId)) return
        try {
            val dir = File(cacheRoot, fileId.toString())
            dir.mkdirs()
            val metaFile = File(dir, META_FILE)
            val dataLog = File(dir, DATA_LOG)
            // Only OPUS takes a frame length from the parameters; for PCM it stays 0 and the first
            // onData fixes it from the frame size.
            val frameLength = if (format == RecordAudioFormat.OPUS) opusParams?.frameLength ?: 0 else 0
            val meta = AudioMeta(
                format.name,
                opusParams?.sampleRate ?: pcmParams?.sampleRate,
                opusParams?.channelNum ?: pcmParams?.channelNum,
                frameLength.takeIf { it > 0 },
                pcmParams?.bitWidth ?: 16,
                null,
            )
            // A stored meta counts only when data.log also exists; a different format, or two
            // known frame lengths that disagree, marks the cache corrupted. Stored 80 and now 120
            // drops it, while stored 80 and now 0 adopts 80.
            val stored = readMeta(metaFile)
            var corrupted = false
            var storedFrameLength = frameLength
            if (stored != null && dataLog.exists()) {
                if (stored.format != meta.format ||
                    (frameLength > 0 && stored.frameLength != null && stored.frameLength != frameLength)
                ) {
                    SharedState.DEFAULT_KEY.warn("缓存参数与本次不符，丢弃: fileId=$fileId stored=$stored now=$meta")
                    corrupted = true
                } else if (storedFrameLength <= 0) {
                    storedFrameLength = stored.frameLength ?: 0
                }
            }
            // The tracker uses the frame length settled above, so entries are read at the size
            // they were written with.
            val tracker = LossFrameTracker(dataLog, storedFrameLength)
            // attach runs only on a cache that passed the meta check, and a Corrupted result leads
            // to the same reset.
            if (!corrupted && dataLog.exists() && tracker.attach() is Corrupted) corrupted = true
            val written: MutableSet<Long> = ConcurrentHashMap.newKeySet()
            // The corrupted flag stays on the context, where needsFullRetransmit reports it.
            if (corrupted) {
                dataLog.delete()
                tracker.markCorrupted("reset for fileId=$fileId")
            } else if (dataLog.exists() && storedFrameLength > 0) {
                // Rebuilds the written set from the reattached log as every offset below
                // totalFrames that is not lost: totalFrames 5 with lost {2} gives {0, 1, 3, 4}.
                for (idx in 0 until tracker.totalFrames) {
                    if (idx !in tracker.lossFrames) written.add(idx)
                }
            }
            // The meta built above has no expectedFrameNum, so the stored value is copied in
            // before the file is rewritten with the settled frame length.
            writeMeta(metaFile, meta.copy(frameLength = storedFrameLength.takeIf { it > 0 }, expectedFrameNum = stored?.expectedFrameNum))
            // Opus parameters stand in for missing PCM ones with 16-bit samples, and the counters
            // start from the frames already cached.
            contexts[fileId] = FileContext(
                dir = dir,
                metaFile = metaFile,
                dataLog = dataLog,
                outputDir = rootDir,
                format = format,
                pcmParams = pcmParams ?: opusParams?.let { PcmAudioParams(it.sampleRate, it.frameLength, it.channelNum, 16) },
                tracker = tracker,
                frameLength = storedFrameLength,
                framesWritten = tracker.validFrames,
                bytesWritten = tracker.validFrames * storedFrameLength,
                writtenFrameIndices = written,
                corrupted = corrupted,
            )
            SharedState.DEFAULT_KEY.info(
                "录音缓存就绪: fileId=$fileId format=$format frameLength=$storedFrameLength cached=${tracker.validFrames} lost=${tracker.lossFrames.size} corrupted=$corrupted"
            )
        } catch (e: Exception) {
            // A failure leaves no context, so later onData calls for this file are ignored.
            SharedState.DEFAULT_KEY.error(e, "录音缓存初始化失败: fileId=$fileId")
        }
    }

    override fun onData(fileId: Long, offset: Long, bytes: ByteArray) {
        val start = contexts[fileId] ?: return
        // The lock is the context found first; the map is read again inside the lock because the
        // first frame may replace the entry with a copy that carries the frame length.
        synchronized(start) {
            var ctx = contexts[fileId] ?: return
            if (ctx.frameLength <= 0) {
                // The first frame fixes the entry size of a file whose parameters gave none.
                ctx = ctx.copy(frameLength = bytes.size, tracker = LossFrameTracker(ctx.dataLog, bytes.size))
                contexts[fileId] = ctx
                // The meta gets the same length, so a later onStart reattaches the log at that
                // size.
                readMeta(ctx.metaFile)?.let { writeMeta(ctx.metaFile, it.copy(frameLength = bytes.size)) }
            }
            // Frames of another length are dropped, because every slot has the same fixed size.
            if (bytes.size != ctx.frameLength) {
                SharedState.DEFAULT_KEY.warn("帧长度不符，丢弃: fileId=$fileId offset=$offset expect=${ctx.frameLength} got=${bytes.size}")
                return
            }
            // A write error is logged and not passed to the caller.
            try {
                writeFrame(ctx, offset, bytes)
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.error(e, "录音缓存写入失败: fileId=$fileId offset=$offset")
            }
        }
    }

    /**
     * A retransmitted frame has an offset inside the log, so writeFrame overwrites its placeholder
     * in place.
     */
    override fun patchFrame(fileId: Long, offset: Long, bytes: ByteArray) = onData(fileId, offset, bytes)

    /** Writes the frame at [offset], filling the gap before it with placeholders. */
    private fun writeFrame(ctx: FileContext, offset: Long, bytes: ByteArray) {
        // Each offset owns one slot of frameLength plus the 7-byte header: with frameLength 80 a
        // slot is 87 bytes, and offset 5 starts at byte 435.
        val entrySize = ctx.frameLength + ENTRY_HEADER
        val tracker = ctx.tracker
        val written = ctx.writtenFrameIndices as MutableSet<Long>
        RandomAccessFile(ctx.dataLog, "rw").use { raf ->
            var entries = raf.length() / entrySize
            // An offset inside the log overwrites its slot. validFrames rises only when a
            // placeholder is replaced, and the frame and byte counters rise only for an offset new
            // to the written set, so a duplicate frame changes no count.
            if (offset < entries) {
                raf.seek(offset * entrySize)
                raf.write(entry(offset, 0, bytes))
                if (tracker.lossFrames.remove(offset)) tracker.validFrames++
                if (written.add(offset)) {
                    ctx.framesWritten++
                    ctx.bytesWritten += bytes.size
                }
                return
            }
            // Past the end, placeholders (type 1, zeroed payload) fill every slot before offset
            // and are marked lost. With 3 slots and offset 5, slots 3 and 4 become placeholders,
            // frame 5 is appended and totalFrames becomes 6.
            raf.seek(entries * entrySize)
            val placeholder = ByteArray(ctx.frameLength)
            while (entries < offset) {
                raf.write(entry(entries, 1, placeholder))
                tracker.markLost(entries)
                entries++
            }
            raf.write(entry(offset, 0, bytes))
        }
        tracker.validFrames++
        if (tracker.totalFrames < offset + 1) tracker.totalFrames = offset + 1
        written.add(offset)
        ctx.framesWritten++
        ctx.bytesWritten += bytes.size
    }

    /**
     * Writes a little-endian header of index, payload length and type, then the payload; the index
     * is cut to 32 bits and the length to 16, the widths forEachCachedFrame reads back.
     */
    private fun entry(idx: Long, type: Int, payload: ByteArray): ByteArray =
        ByteBuffer.allocate(ENTRY_HEADER + payload.size).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(idx.toInt())
            .putShort(payload.size.toShort())
            .put(type.toByte())
            .put(payload)
            .array()

    /**
     * Marks pile up per file in a copy-on-write list, whether or not the file is open.
     */
    override fun onMark(fileId: Long, marks: List<RecordMarkDataEvent.Mark>) {
        if (marks.isEmpty()) return
        marksByFile.getOrPut(fileId) { java.util.concurrent.CopyOnWriteArrayList() }.addAll(marks)
        SharedState.DEFAULT_KEY.info("录音标记: fileId=$fileId count=${marks.size}")
    }

    /** Device marks received for [fileId] so far. */
    fun marksAt(fileId: Long): List<RecordMarkDataEvent.Mark> = marksByFile[fileId]?.toList() ?: emptyList()

    override fun isCompleteAt(fileId: Long): Boolean {
        // Without an open context, the file counts as complete when a non-empty m4a exists in
        // rootDir; an open one needs at least one valid frame and no lost offsets.
        val ctx = contexts[fileId] ?: return File(rootDir, "$fileId.m4a").let { it.exists() && it.length() > 0L }
        return ctx.tracker.validFrames > 0 && ctx.tracker.lossFrames.isEmpty()
    }

    /**
     * Only an open context whose cache was reset in onStart answers true.
     */
    override fun needsFullRetransmit(fileId: Long): Boolean = contexts[fileId]?.corrupted == true

    /**
     * Returns a sorted copy of the tracker's lost offsets, or an empty list for a file that is not
     * open.
     */
    override fun lossFramesAt(fileId: Long): List<Long> = contexts[fileId]?.tracker?.lossFrames?.sorted() ?: emptyList()

    /**
     * Progress is validFrames divided by the count saved by setExpectedFrameNum: 150 of 300 gives
     * 0.5, and the result is clamped to 0..1.
     */
    override fun progressAt(fileId: Long): Float? {
        val ctx = contexts[fileId] ?: return null
        val expected = readMeta(ctx.metaFile)?.expectedFrameNum ?: return null
        if (expected <= 0L) return null
        return (ctx.tracker.validFrames.toFloat() / expected).coerceIn(0f, 1f)
    }

    /** Records how many frames the device said [fileId] has (progress is measured against it). */
    fun setExpectedFrameNum(fileId: Long, frameNum: Long) {
        // Nothing is saved for a file that is not open or whose meta cannot be read.
        val ctx = contexts[fileId] ?: return
        readMeta(ctx.metaFile)?.let { writeMeta(ctx.metaFile, it.copy(expectedFrameNum = frameNum)) }
    }

    override fun isPlaceholderAt(fileId: Long, offset: Long): Boolean =
        contexts[fileId]?.tracker?.lossFrames?.contains(offset) == true

    override fun onEnd(fileId: Long, reason: String?) {
        // The context leaves the map before conversion, so frames that arrive for this file
        // afterwards are dropped by onData.
        val ctx = contexts.remove(fileId) ?: return
        synchronized(ctx) {
            val target = File(rootDir, "$fileId.m4a")
            val tmp = File(rootDir, "$fileId.m4a.tmp")
            try {
                val staging = File(ctx.dir, "out")
                staging.mkdirs()
                // Both formats go through the Opus-to-m4a sink announced as OPUS; PCM frames reach
                // it through PcmPassThrough undecoded.
                val pipeline = OpusToM4aRecordingDataSink(staging, if (ctx.format == RecordAudioFormat.OPUS) decoderFactory else PcmPassThrough)
                val pcm = ctx.pcmParams
                // 16000 Hz mono applies when onStart had neither PCM nor Opus parameters.
                val sampleRate = pcm?.sampleRate ?: 16000
                val channels = pcm?.channelNum ?: 1
                pipeline.onStart(
                    fileId,
                    RecordAudioFormat.OPUS,
                    pcm,
                    OpusAudioParams(sampleRate, ctx.frameLength, channels, 1, 0, 3, 3, 3, 16000),
                )
                var frames = 0L
                // Frames are replayed in slot order, which is offset order, with placeholders
                // skipped, so lost frames are simply left out.
                forEachCachedFrame(ctx) { idx, payload ->
                    pipeline.onData(fileId, idx, payload)
                    frames++
                }
                pipeline.onEnd(fileId, reason)
                val produced = File(staging, "$fileId.m4a")
                // The staged output is renamed to the .tmp name and then to the final one. Only
                // when both renames succeed are the cache directory and the marks removed;
                // otherwise the cache stays on disk for a later onStart to reattach.
                if (produced.exists() && produced.length() > 0L) {
                    rootDir.mkdirs()
                    tmp.delete()
                    if (produced.renameTo(tmp) && tmp.renameTo(target)) {
                        ctx.dir.deleteRecursively()
                        marksByFile.remove(fileId)
                        SharedState.DEFAULT_KEY.info("录音文件完成: ${target.absolutePath} frames=$frames reason=$reason")
                        return
                    }
                }
                SharedState.DEFAULT_KEY.warn("录音文件未生成，保留缓存: fileId=$fileId frames=$frames reason=$reason")
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.error(e, "录音文件生成失败，保留缓存: fileId=$fileId")
            }
        }
    }

    /** Reads back the received frames of [ctx] in offset order (placeholders skipped). */
    private fun forEachCachedFrame(ctx: FileContext, block: (Long, ByteArray) -> Unit) {
        // There is nothing to replay without a log or a settled frame length.
        if (!ctx.dataLog.exists() || ctx.frameLength <= 0) return
        RandomAccessFile(ctx.dataLog, "r").use { raf ->
            val header = ByteArray(ENTRY_HEADER)
            // Reads the log entry by entry, stopping at a header or payload cut short at the end
            // of the file; idx and len are read as unsigned values.
            while (raf.filePointer + ENTRY_HEADER <= raf.length()) {
                raf.readFully(header)
                val buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
                val idx = buffer.int.toLong() and 0xFFFF_FFFFL
                val len = buffer.short.toInt() and 0xFFFF
                val type = buffer.get().toInt() and 0xFF
                if (raf.filePointer + len > raf.length()) break
                val payload = ByteArray(len)
                raf.readFully(payload)
                // Only type 0 entries hold received frames.
                if (type == 0) block(idx, payload)
            }
        }
    }

    /** Open files are closed; their caches stay for a later resume. */
    override fun onAbortAll(reason: String?) {
        SharedState.DEFAULT_KEY.info("录音缓存关闭 (${contexts.size} 个文件) reason=$reason")
        // Only the in-memory contexts are dropped; cache directories and marks stay on disk.
        contexts.clear()
    }

    override fun onPauseAll(reason: String?) = onAbortAll(reason)

    override fun clearAllStoredFiles() {
        contexts.clear()
        marksByFile.clear()
        // Deletes every cache directory; finished m4a files in rootDir stay.
        cacheRoot.deleteRecursively()
    }

    /**
     * Returns null when the file is missing, unreadable or has no format; absent or unparsable
     * numbers become null fields.
     */
    private fun readMeta(metaFile: File): AudioMeta? {
        if (!metaFile.isFile) return null
        return try {
            val props = Properties()
            metaFile.inputStream().use { props.load(it) }
            AudioMeta(
                props.getProperty("format") ?: return null,
                props.getProperty("sampleRate")?.toIntOrNull(),
                props.getProperty("channelNum")?.toIntOrNull(),
                props.getProperty("frameLength")?.toIntOrNull(),
                props.getProperty("bitWidth")?.toIntOrNull(),
                props.getProperty("expectedFrameNum")?.toLongOrNull(),
            )
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.warn("读取录音缓存参数失败: ${metaFile.absolutePath}")
            null
        }
    }

    /**
     * Null fields are left out, and readMeta reads them back as null; each call replaces the whole
     * file.
     */
    private fun writeMeta(metaFile: File, meta: AudioMeta) {
        val props = Properties()
        props.setProperty("format", meta.format)
        meta.sampleRate?.let { props.setProperty("sampleRate", it.toString()) }
        meta.channelNum?.let { props.setProperty("channelNum", it.toString()) }
        meta.frameLength?.let { props.setProperty("frameLength", it.toString()) }
        meta.bitWidth?.let { props.setProperty("bitWidth", it.toString()) }
        meta.expectedFrameNum?.let { props.setProperty("expectedFrameNum", it.toString()) }
        metaFile.outputStream().use { props.store(it, null) }
    }

    /** PCM frames are already decoded audio: the AAC pipeline takes them as they are. */
    private object PcmPassThrough : OpusDecoderFactory {
        /**
         * configure and close do nothing and decode returns its input, so the pipeline encodes the
         * PCM bytes as they are.
         */
        override fun create(): OpusDecoder = object : OpusDecoder {
            override fun configure(sampleRate: Int, channelCount: Int) = Unit

            override fun decode(packet: ByteArray): ByteArray = packet

            override fun close() = Unit
        }
    }

    companion object {
        private const val META_FILE = "meta"
        private const val DATA_LOG = "data.log"

        /** idx(4) + len(2) + type(1). */
        private const val ENTRY_HEADER = 7

        /** One open file of the cache map in a log line: "fileId -> frames written, frames lost". */
        @JvmStatic
        fun describeEntry(entry: Map.Entry<*, *>): String {
            // Values that are not a FileContext are printed as key=value.
            val ctx = entry.value as? FileContext ?: return "${entry.key}=${entry.value}"
            return "${entry.key}: ${ctx.format} frames=${ctx.framesWritten} bytes=${ctx.bytesWritten} lost=${ctx.tracker.lossFrames.size}"
        }
    }
}
