/*
 * Holds SpeechRecordingManager.finishRecordingDataSinkAndGetFile's resume label, latest result and
 * a file id across suspensions.
 */
package ai.eltano.utils;

// synthetic: compiler-generated continuation for SpeechRecordingManager.finishRecordingDataSinkAndGetFile
public final class FinishRecordingDataSinkContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final SpeechRecordingManager manager;
    /**
     * A file id kept in this object so it is still available after the method resumes.
     */
    public long fileId;
    public FinishRecordingDataSinkContinuation(SpeechRecordingManager manager, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.manager = manager;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label flags a resumption before the method is re-entered with this
        // object.
        this.label |= Integer.MIN_VALUE;
        return manager.finishRecordingDataSinkAndGetFile(this);
    }
}
