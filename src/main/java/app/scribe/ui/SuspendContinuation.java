package app.scribe.ui;

/**
 * Continuation for ConnectionViewModel.execute. label and result carry its suspension state.
 */
public final class SuspendContinuation extends nl.c_2 {
    public int label;
    public Object result;
    public final ConnectionViewModel this$0;

    public SuspendContinuation(ConnectionViewModel connectionViewModel, nl.c_2 continuation) {
        this.this$0 = connectionViewModel;
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks a resume, so execute reads the saved state instead
        // of its null and 0L arguments.
        this.label |= Integer.MIN_VALUE;
        ConnectionViewModel connectionViewModel = this.this$0;
        return connectionViewModel.execute(null, 0L, this);
    }
}
