/*
 * Continuation for FirmwareUpdateManager.runLegacyCheck, with the text field as the only local it
 * keeps across a suspension. On resumption it stores the result and calls runLegacyCheck again
 * with null arguments and itself.
 */
package ai.eltano.utils;

public final class RunAContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String text;
    public Object result;
    public int resultBits;
    public final FirmwareUpdateManager outer;

    public RunAContinuation(FirmwareUpdateManager fileInfo, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        outer = fileInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the continuation as resumed before re-entering the suspend function
        resultBits |= Integer.MIN_VALUE;
        return outer.runLegacyCheck(null, null, this);
    }
}
