/*
 * Describes one segment file by path, with start, end and duration in milliseconds.
 */
package ai.eltano.utils

data class SegmentInfo(
    val filePath: String,
    val startMs: Long,
    val endMs: Long,
    val durationMs: Long
)
