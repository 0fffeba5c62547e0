package ai.eltano.utils

/** Whether a recording segment file is still being written ([TEMP]) or finished ([FINAL]). */
enum class SegmentStatus { TEMP, FINAL }

/**
 * The name of a microphone recording segment in a session directory: `segment_<id>.m4a` once it
 * is finished, `segment_<id>.m4a.tmp` while it is written (the rule of RecordingFileFilter's
 * segment kinds and of FileRecorder).
 */
data class SegmentIoName(val id: String, val status: SegmentStatus)

/** The segment that [name] names, or null when it is no segment file (e.g. merged.m4a, .recording_id). */
fun parseSegmentIoName(name: String): SegmentIoName? {
    if (!name.startsWith(SEGMENT_PREFIX)) return null
    val status = when {
        name.endsWith(".m4a" + RecordingPaths.TEMP_SUFFIX) -> SegmentStatus.TEMP
        name.endsWith(".m4a") -> SegmentStatus.FINAL
        else -> return null
    }
    val id = name.removePrefix(SEGMENT_PREFIX).removeSuffix(RecordingPaths.TEMP_SUFFIX).removeSuffix(".m4a")
    return SegmentIoName(id, status)
}

private const val SEGMENT_PREFIX = "segment_"
