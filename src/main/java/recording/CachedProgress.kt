/*
 * Holds written frame and payload byte counts plus an optional last frame index.
 */
package recording

data class CachedProgress(
    val framesWritten: Long,
    val payloadBytesWritten: Long,
    val lastFrameIndex: Long?
)
