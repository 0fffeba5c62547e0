/*
 * A FileFilter that passes each accept decision to one of two SpeechRecordingManager checks,
 * giving it the stored long threshold and the file. Kind 0 picks the first check; any other kind
 * picks the alternate one.
 */
package ai.eltano.utils;

import java.io.File;
import java.io.FileFilter;

public final class FileAgeFilter implements FileFilter {
    public final int kind;
    public final long threshold;

    public FileAgeFilter(long threshold, int kind) {
        this.kind = kind;
        this.threshold = threshold;
    }

    @Override
    public final boolean accept(File file) {
        switch (kind) {
            case 0:
                return SpeechRecordingManager.isValidRecordingFileForId(threshold, file);
            default:
                return SpeechRecordingManager.isValidRecordingFileForIdAlt(threshold, file);
        }
    }
}
