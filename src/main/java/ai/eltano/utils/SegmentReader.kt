package ai.eltano.utils

/**
 * Which recorded chunks of a stopped session can go into the merge (StopFileRecordingCoroutine):
 * [AudioSplitter.filterReadableSegments] as a partition, [MergePlan.readable] (non-empty, with an
 * audio track) and [MergePlan.skipped], each in the given order.
 */
object SegmentReader {
    @JvmStatic
    fun partitionReadable(chunkPaths: List<String>): MergePlan = AudioSplitter.filterReadableSegments(chunkPaths)
}

/** The chunks a merge can read. */
val MergePlan.readable: List<String> get() = readableSegmentPaths

/** The chunks a merge must skip. */
val MergePlan.skipped: List<String> get() = skippedSegmentPaths
