/*
 * Gives a directory listing one of several name rules for recording, segment, chunk and log files,
 * chosen by a mode number that is fixed at construction.
 */
package ai.eltano.bluetooth

import ai.eltano.utils.SpeechRecordingManager
import java.io.File
import java.io.FileFilter

/**
 * File filter whose matching rule is selected by [mode].
 */
class RecordingFileFilter(val mode: Int) : FileFilter {
    /**
     * Modes 1 to 5 share one log rule, modes 6 and 8 share one temp-segment rule, and modes 7 and
     * 13 share one finished-segment rule. The name-only modes never check that the entry is a
     * regular file.
     */
    override fun accept(file: File): Boolean = when (mode) {
        0 -> file.name.endsWith(".m4a.tmp")
        1 -> file.name.startsWith("eltano_") && file.name.endsWith(".log")
        2 -> file.name.startsWith("eltano_") && file.name.endsWith(".log")
        3 -> file.name.startsWith("eltano_") && file.name.endsWith(".log")
        4 -> file.name.startsWith("eltano_") && file.name.endsWith(".log")
        5 -> file.name.startsWith("eltano_") && file.name.endsWith(".log")
        6 -> file.name.startsWith("segment_") && file.name.endsWith(".m4a.tmp")
        // For example, segment_1.m4a passes, while segment_1.m4a.tmp fails on the .m4a suffix.
        7 -> file.name.startsWith("segment_") && file.name.endsWith(".m4a") && !file.name.endsWith(".tmp")
        8 -> file.name.startsWith("segment_") && file.name.endsWith(".m4a.tmp")
        // Modes 9 to 12 take their rule from SpeechRecordingManager.
        9 -> SpeechRecordingManager.isRecordingChunkFile(file)
        10 -> SpeechRecordingManager.isPendingChunkFile(file)
        11 -> SpeechRecordingManager.isSegmentFile(file)
        12 -> SpeechRecordingManager.isSessionFile(file)
        13 -> file.name.startsWith("segment_") && file.name.endsWith(".m4a") && !file.name.endsWith(".tmp")
        // Non-empty .m4a files
        else -> file.isFile && file.name.endsWith(".m4a") && file.length() > 0L
    }
}
