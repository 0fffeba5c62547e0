/*
 * Keeps no locals of its own. On resumption it stores the result, sets the sign bit of resultBits
 * and calls FirmwareUpdateManager.syncVersionToBackend again with null arguments and itself.
 */
package ai.eltano.utils;

public final class OuterCallContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int resultBits;
    public final FirmwareUpdateManager outer;

    public OuterCallContinuation(FirmwareUpdateManager fileInfo, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        outer = fileInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resultBits |= Integer.MIN_VALUE;
        return outer.syncVersionToBackend(null, null, this);
    }
}
