/*
 * Keeps the resume label and the latest result for ReviewEnvironmentBootstrapper.fetchVersionCheck
 * while it is suspended.
 */
package ai.eltano.utils;

// synthetic: compiler-generated continuation for ReviewEnvironmentBootstrapper.fetchVersionCheck
public final class FetchVersionCheckContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final ReviewEnvironmentBootstrapper owner;
    public FetchVersionCheckContinuation(ReviewEnvironmentBootstrapper owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label flags a resumption, and fetchVersionCheck is re-entered with this
        // object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return owner.fetchVersionCheck(this);
    }
}
