/*
 * Holds SpeechRecordingManager.getLastRecordingFilePath's resume label and latest result, along
 * with a state code, a duration, a primary and a fallback file, and a path, across suspensions.
 */
package ai.eltano.utils;

import java.io.File;

// synthetic: compiler-generated continuation for SpeechRecordingManager.getLastRecordingFilePath
public final class LastRecordingFilePathContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final SpeechRecordingManager manager;
    public int state;
    public long durationMs;
    public File primaryFile;
    public String path;
    public File fallbackFile;
    public LastRecordingFilePathContinuation(SpeechRecordingManager manager, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.manager = manager;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label flags a resumption, and getLastRecordingFilePath is then
        // re-entered with this object.
        this.label |= Integer.MIN_VALUE;
        return manager.getLastRecordingFilePath(this);
    }
}
