/*
 * Holds the resume state of a suspended awaitBond call. When resumed, it re-enters awaitBond with
 * itself so the call continues from the recorded label.
 */
package app.scribe.ui;

/**
 * Continuation for ScribeConnectionViewModel.awaitBond. label and result carry its suspension state.
 */
public final class SuspendContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final ScribeConnectionViewModel this$0;

    public SuspendContinuation(ScribeConnectionViewModel connectionViewModel, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = connectionViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks the re-entry as a resume, following the usual Kotlin
        // coroutine state-machine pattern, before awaitBond is called with null, 0L and this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        ScribeConnectionViewModel connectionViewModel = this.this$0;
        return connectionViewModel.awaitBond(null, 0L, this);
    }
}
