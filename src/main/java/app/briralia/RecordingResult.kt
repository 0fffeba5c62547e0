package app.briralia

import java.io.File

/**
 * Same fields as BriraLiaParams, without cardId.
 */
data class RecordingResult(
    val recordingFile: File,
    val capturedImages: List<*>?,
    val recordingDuration: Long,
    val recordingStartTime: Long,
    val recordingFileSize: Long
)
