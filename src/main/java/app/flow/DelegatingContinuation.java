/*
 * Suspension state for AppUpdateStartupTrigger.run. On resume it keeps the result, sets label's
 * sign bit to mark resumption and calls run again with itself, so execution continues from the
 * saved label.
 */
package app.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegatingContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AppUpdateStartupTrigger trigger;

    public DelegatingContinuation(AppUpdateStartupTrigger appUpdateStartupTrigger, ContinuationImpl completion) {
        super(completion);
        this.trigger = appUpdateStartupTrigger;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.trigger.run(this);
    }
}
