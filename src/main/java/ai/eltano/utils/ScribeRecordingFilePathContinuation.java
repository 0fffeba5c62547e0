/*
 * Holds SpeechRecordingManager.getScribeRecordingFilePath's resume label and latest result, along
 * with a state code, a duration and four files (source, cache, temp and target), across
 * suspensions.
 */
package ai.eltano.utils;

import java.io.File;

// synthetic: compiler-generated continuation for SpeechRecordingManager.getScribeRecordingFilePath
public final class ScribeRecordingFilePathContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final SpeechRecordingManager manager;
    public int state;
    public long durationMs;
    public File sourceFile;
    public File cacheFile;
    public File tempFile;
    public File targetFile;
    public ScribeRecordingFilePathContinuation(SpeechRecordingManager manager, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.manager = manager;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Sets the sign bit on label to mark a resumption, then re-enters
        // getScribeRecordingFilePath with 0L and this object as its continuation.
        return manager.getScribeRecordingFilePath(0L, this);
    }
}
