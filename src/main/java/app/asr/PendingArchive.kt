/*
 * Groups a model's name, target directory, archive file and archive format flag.
 */
package app.asr

import java.io.File

internal data class PendingArchive(
    val modelName: String,
    val modelDir: File,
    val archiveFile: File,
    val isZip: Boolean,
)
