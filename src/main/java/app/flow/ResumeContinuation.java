/*
 * Suspension state for StartupClientReporter.updateClientInfo. Resuming records the result, sets
 * label's sign bit and re-enters updateClientInfo with this continuation, so it picks up at the
 * saved label.
 */
package app.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final StartupClientReporter reporter;

    public ResumeContinuation(StartupClientReporter startupClientReporter, ContinuationImpl completion) {
        super(completion);
        this.reporter = startupClientReporter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.reporter.updateClientInfo(this);
    }
}
