/*
 * Keeps the resume label and the latest result for AppConfigLoader.initConfig while it is
 * suspended.
 */
package ai.eltano.utils;

// synthetic: compiler-generated continuation for AppConfigLoader.initConfig
public final class StopContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final AppConfigLoader owner;
    public StopContinuation(AppConfigLoader owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks a resumption, and initConfig is re-entered with null and
        // this object.
        this.label |= Integer.MIN_VALUE;
        return owner.initConfig(null, this);
    }
}
