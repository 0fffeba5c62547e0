/*
 * Holds SpeechRecordingManager.finishRecordingDataSinkInternal's resume label, latest result, a
 * deleteFile flag and a nullable file id across suspensions.
 */
package ai.eltano.utils;

// synthetic: compiler-generated continuation for SpeechRecordingManager.finishRecordingDataSinkInternal
public final class FinishRecordingDataSinkInternalContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final SpeechRecordingManager manager;
    public boolean deleteFile;
    public Long fileId;
    public FinishRecordingDataSinkInternalContinuation(SpeechRecordingManager manager, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.manager = manager;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters finishRecordingDataSinkInternal with this object as its continuation, passing
        // false for its boolean parameter, after the sign bit marks a resumption.
        return manager.finishRecordingDataSinkInternal(false, this);
    }
}
