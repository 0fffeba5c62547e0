/*
 * Same shape for runVersionCheck: it keeps one string across a suspension. On resumption it saves
 * the result, sets the sign bit of resultBits and calls runVersionCheck again with null arguments
 * and this object.
 */
package ai.eltano.utils;

public final class RunBContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String text;
    public Object result;
    public int resultBits;
    public final FirmwareUpdateManager outer;

    public RunBContinuation(FirmwareUpdateManager fileInfo, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        outer = fileInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resultBits |= Integer.MIN_VALUE;
        return outer.runVersionCheck(null, null, this);
    }
}
