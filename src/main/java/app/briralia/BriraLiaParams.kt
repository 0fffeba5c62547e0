/*
 * Holds one recording's file, optional images, duration, start time, size and optional cardId.
 */
package app.briralia

import java.io.File

data class BriraLiaParams(
    val recordingFile: File,
    val capturedImages: List<*>?,
    val recordingDuration: Long,
    val recordingStartTime: Long,
    val recordingFileSize: Long,
    val cardId: String?,
)
