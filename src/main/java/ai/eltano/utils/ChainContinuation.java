/*
 * Keeps the resume label and the latest result for AppConfigInitializer.initAppConfig while it is
 * suspended.
 */
package ai.eltano.utils;

// synthetic: compiler-generated continuation for AppConfigInitializer.initAppConfig
public final class ChainContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final AppConfigInitializer owner;
    public ChainContinuation(AppConfigInitializer owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label flags a resumption before initAppConfig is re-entered with this
        // object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return owner.initAppConfig(this);
    }
}
