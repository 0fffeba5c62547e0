package ai.eltano.utils

/**
 * Path rules of the recording files: a recording still being written is kept under a ".tmp" name
 * (for example "segment_3.m4a.tmp") and only gets its final name once it is finalized.
 */
object RecordingPaths {
    const val TEMP_SUFFIX = ".tmp"

    /** True for a file that is still being written (its name ends with ".tmp"). */
    fun isTemporaryPath(path: String): Boolean = path.endsWith(TEMP_SUFFIX)
}
