package ai.eltano.utils

import ai.eltano.service.model.FlagData
import ai.eltano.service.model.ImageUri
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.nio.ByteBuffer

/**
 * Cuts long recordings into upload-sized segments, merges recorded chunks back into one file and
 * hands each segment the flags and images that fall inside it.
 *
 * Times of segments, flags and images are milliseconds from the start of the recording.
 */
object AudioSplitter {

    /** Longest audio one card is made from; longer recordings become several cards. */
    const val MAX_SEGMENT_DURATION_MS: Long = 60L * 60L * 1000L

    private const val SAMPLE_BUFFER_BYTES = 1 shl 20

    /**
     * Splits [filePath] of [durationMs] into segments of at most [MAX_SEGMENT_DURATION_MS].
     * A recording that fits in one segment is returned as it is, without copying. Split parts are
     * written beside the source as `<name>_part<N>.m4a`; the source is left in place.
     */
    @JvmStatic
    fun splitAudioFile(durationMs: Long, filePath: String): List<SegmentInfo> {
        if (durationMs <= MAX_SEGMENT_DURATION_MS) {
            return listOf(SegmentInfo(filePath, 0L, durationMs, durationMs))
        }
        val source = File(filePath)
        val baseName = source.nameWithoutExtension
        val ranges = segmentRanges(durationMs)
        val segments = ArrayList<SegmentInfo>(ranges.size)
        ranges.forEachIndexed { index, (startMs, endMs) ->
            val out = File(source.parentFile, "${baseName}_part${index + 1}.m4a")
            copyRange(filePath, out.absolutePath, startMs * 1000L, endMs * 1000L)
            segments.add(SegmentInfo(out.absolutePath, startMs, endMs, endMs - startMs))
        }
        return segments
    }

    /** Same as [splitAudioFile]; the scribe completion path names it this way. */
    @JvmStatic
    fun split(durationMs: Long, filePath: String): List<SegmentInfo> = splitAudioFile(durationMs, filePath)

    /**
     * The [start, end) ranges of the segments of a recording of [durationMs]: full segments of
     * [MAX_SEGMENT_DURATION_MS] and a last, shorter one.
     */
    @JvmStatic
    fun segmentRanges(durationMs: Long): List<Pair<Long, Long>> {
        if (durationMs <= MAX_SEGMENT_DURATION_MS) return listOf(0L to durationMs.coerceAtLeast(0L))
        val ranges = ArrayList<Pair<Long, Long>>()
        var start = 0L
        while (start < durationMs) {
            val end = minOf(start + MAX_SEGMENT_DURATION_MS, durationMs)
            ranges.add(start to end)
            start = end
        }
        return ranges
    }

    /**
     * Gives every segment the flags and images that start inside it. A flag is moved to be
     * relative to its segment's start and its end is cut at the segment's end; items before the
     * first segment go to the first one, items at or after the last end to the last one. The
     * result has one entry per segment, in segment order.
     */
    @JvmStatic
    fun assignAttachments(
        segments: List<SegmentInfo>,
        flags: List<FlagData>,
        images: List<ImageUri>,
    ): List<SegmentAttachments> {
        val flagBuckets = List(segments.size) { ArrayList<FlagData>() }
        val imageBuckets = List(segments.size) { ArrayList<ImageUri>() }
        if (segments.isNotEmpty()) {
            for (flag in flags) {
                val index = segmentIndexAt(segments, flag.start)
                val segment = segments[index]
                val start = (flag.start - segment.startMs).coerceAtLeast(0L)
                val end = (minOf(flag.end, segment.endMs) - segment.startMs).coerceAtLeast(start)
                // A recording kept whole keeps its flags exactly as marked.
                flagBuckets[index].add(if (segments.size == 1) flag else FlagData(start, end))
            }
            for (image in images) {
                imageBuckets[segmentIndexAt(segments, image.timestamp)].add(image)
            }
        }
        return segments.indices.map { SegmentAttachments(flagBuckets[it], imageBuckets[it]) }
    }

    /**
     * [assignAttachments] for lists typed loosely by their holders: entries that are not
     * [FlagData] or [ImageUri] are left out.
     */
    @JvmStatic
    fun sliceFlagsAndImages(
        segments: List<SegmentInfo>,
        flags: List<*>,
        images: List<*>,
    ): List<SegmentAttachments> =
        assignAttachments(segments, flags.filterIsInstance<FlagData>(), images.filterIsInstance<ImageUri>())

    private fun segmentIndexAt(segments: List<SegmentInfo>, offsetMs: Long): Int {
        val index = segments.indexOfFirst { offsetMs >= it.startMs && offsetMs < it.endMs }
        return when {
            index >= 0 -> index
            offsetMs < segments.first().startMs -> 0
            else -> segments.lastIndex
        }
    }

    /**
     * Splits [chunkPaths] into the chunks a merge can read (non-empty, with an audio track) and
     * the ones it must skip, keeping their order.
     */
    @JvmStatic
    fun filterReadableSegments(chunkPaths: List<String>): MergePlan {
        val readable = ArrayList<String>()
        val skipped = ArrayList<String>()
        for (path in chunkPaths) {
            if (isReadableAudio(path)) readable.add(path) else skipped.add(path)
        }
        return MergePlan(readable, skipped)
    }

    private fun isReadableAudio(path: String): Boolean {
        val file = File(path)
        if (!file.isFile || file.length() <= 0L) return false
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(path)
            audioTrackIndex(extractor) >= 0
        } catch (e: Exception) {
            false
        } finally {
            runCatching { extractor.release() }
        }
    }

    /**
     * Appends the audio of [segmentPaths], in order, into one MPEG-4 file at [outputPath]. Every
     * chunk must carry the same encoding as the first; the timestamps of each chunk continue from
     * the end of the previous one. A failed merge deletes the partial output and rethrows.
     */
    @JvmStatic
    fun mergeSegments(outputPath: String, segmentPaths: List<String>) {
        require(segmentPaths.isNotEmpty()) { "no segments to merge" }
        val output = File(outputPath)
        output.parentFile?.mkdirs()
        var muxer: MediaMuxer? = null
        var started = false
        try {
            val buffer = ByteBuffer.allocate(SAMPLE_BUFFER_BYTES)
            val info = MediaCodec.BufferInfo()
            var baseUs = 0L
            var outTrack = -1
            for (path in segmentPaths) {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(path)
                    val track = audioTrackIndex(extractor)
                    require(track >= 0) { "no audio track in $path" }
                    extractor.selectTrack(track)
                    if (muxer == null) {
                        muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                        outTrack = muxer.addTrack(extractor.getTrackFormat(track))
                        muxer.start()
                        started = true
                    }
                    var lastUs = 0L
                    while (true) {
                        buffer.clear()
                        val size = extractor.readSampleData(buffer, 0)
                        if (size < 0) break
                        val timeUs = extractor.sampleTime.coerceAtLeast(0L)
                        info.set(0, size, baseUs + timeUs, extractor.sampleFlags and MediaCodec.BUFFER_FLAG_KEY_FRAME)
                        muxer!!.writeSampleData(outTrack, buffer, info)
                        lastUs = timeUs
                        extractor.advance()
                    }
                    baseUs += lastUs + frameDurationUs(extractor.getTrackFormat(track))
                } finally {
                    runCatching { extractor.release() }
                }
            }
        } catch (e: Exception) {
            closeMuxer(muxer, started)
            muxer = null
            output.delete()
            throw e
        } finally {
            closeMuxer(muxer, started)
        }
    }

    private fun closeMuxer(muxer: MediaMuxer?, started: Boolean) {
        if (muxer == null) return
        if (started) runCatching { muxer.stop() }
        runCatching { muxer.release() }
    }

    /** Copies the samples of the audio track with times in [startUs, endUs) into [outputPath]. */
    private fun copyRange(sourcePath: String, outputPath: String, startUs: Long, endUs: Long) {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        var started = false
        try {
            extractor.setDataSource(sourcePath)
            val track = audioTrackIndex(extractor)
            require(track >= 0) { "no audio track in $sourcePath" }
            extractor.selectTrack(track)
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val outTrack = muxer.addTrack(extractor.getTrackFormat(track))
            muxer.start()
            started = true
            val buffer = ByteBuffer.allocate(SAMPLE_BUFFER_BYTES)
            val info = MediaCodec.BufferInfo()
            while (true) {
                buffer.clear()
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break
                val timeUs = extractor.sampleTime
                if (timeUs >= endUs) break
                if (timeUs >= startUs) {
                    info.set(0, size, timeUs - startUs, extractor.sampleFlags and MediaCodec.BUFFER_FLAG_KEY_FRAME)
                    muxer.writeSampleData(outTrack, buffer, info)
                }
                extractor.advance()
            }
        } catch (e: Exception) {
            closeMuxer(muxer, started)
            muxer = null
            File(outputPath).delete()
            throw e
        } finally {
            closeMuxer(muxer, started)
            runCatching { extractor.release() }
        }
    }

    private fun audioTrackIndex(extractor: MediaExtractor): Int =
        (0 until extractor.trackCount).firstOrNull { index ->
            extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        } ?: -1

    /** One AAC frame (1024 samples) at the track's rate, so merged chunks do not overlap. */
    private fun frameDurationUs(format: MediaFormat): Long {
        val rate = if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) format.getInteger(MediaFormat.KEY_SAMPLE_RATE) else 0
        return if (rate > 0) 1024L * 1_000_000L / rate else 0L
    }
}
