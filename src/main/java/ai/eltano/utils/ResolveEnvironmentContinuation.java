/*
 * Keeps the resume label and the latest result for
 * ReviewEnvironmentBootstrapper.resolveEnvironment while it is suspended.
 */
package ai.eltano.utils;

// synthetic: compiler-generated continuation for ReviewEnvironmentBootstrapper.resolveEnvironment
public final class ResolveEnvironmentContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final ReviewEnvironmentBootstrapper owner;
    public ResolveEnvironmentContinuation(ReviewEnvironmentBootstrapper owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks a resumption before resolveEnvironment is re-entered with
        // this object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return owner.resolveEnvironment(this);
    }
}
