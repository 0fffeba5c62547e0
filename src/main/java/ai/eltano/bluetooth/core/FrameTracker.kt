package ai.eltano.bluetooth.core

import java.util.BitSet
import java.util.TreeMap

/**
 * Frames of one recording file received so far (ReceivedDataHandler, BluetoothManager.processSingleFrame).
 * The device numbers frames from 0 or from 1 ([indexBase], taken from the first frame seen); [seen] holds
 * the received frames by offset (frame index minus base), [pending] the frames that arrived ahead of a
 * gap and wait for it when the data sink only takes frames in order.
 */
class FrameTracker {
    /** Offsets (frameIndex - indexBase) of the frames received. */
    val seen = BitSet()

    /** Frames held back by offset until the frames before them arrive (in-order sinks only). */
    val pending = TreeMap<Long, ByteArray>()

    /** 0 or 1: the device's index of the first frame of the file. */
    @Volatile
    var indexBase: Int = 0
        private set

    /** Offset of the next frame an in-order sink expects; frames below it were written. */
    @Volatile
    var nextOffset: Long = 0L

    /** Last whole percent reported to the sync listener, -1 before the first report. */
    @Volatile
    var lastReportedPercent: Int = -1

    fun setIndexBase(base: Int) {
        indexBase = base
    }

    /** Offset of the device's frame [frameIndex] in this file. */
    fun offsetOf(frameIndex: Long): Long = frameIndex - indexBase

    /** Device frame indexes below [frameCount] (counted from the base) that were not received. */
    fun missingFrames(frameCount: Long): List<Long> {
        val missing = ArrayList<Long>()
        var offset = seen.nextClearBit(0).toLong()
        while (offset < frameCount) {
            missing.add(offset + indexBase)
            offset = seen.nextClearBit((offset + 1).toInt()).toLong()
        }
        return missing
    }

    companion object {
        /**
         * Groups sorted frame indexes into (start, end) ranges for the loss-data request; a single frame
         * gives (index, null). [3, 4, 5, 9] gives [(3, 5), (9, null)].
         */
        @JvmStatic
        fun toRanges(frames: List<Long>): List<Pair<Long, Long?>> {
            val ranges = ArrayList<Pair<Long, Long?>>()
            var start = -1L
            var end = -1L
            for (frame in frames.sorted()) {
                if (start >= 0 && frame == end + 1) {
                    end = frame
                    continue
                }
                if (start >= 0) ranges.add(start to (if (end == start) null else end))
                start = frame
                end = frame
            }
            if (start >= 0) ranges.add(start to (if (end == start) null else end))
            return ranges
        }
    }
}
