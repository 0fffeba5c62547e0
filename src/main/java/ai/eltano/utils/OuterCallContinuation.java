package ai.eltano.utils;

/**
 * Continuation for syncVersionToBackend that carries only the result and state bits.
 */
public final class OuterCallContinuation extends nl.c_2 {
    public Object result;
    public int resultBits;
    public final FirmwareUpdateManager outer;

    public OuterCallContinuation(FirmwareUpdateManager fileInfo, nl.c_2 continuation) {
        super(continuation);
        outer = fileInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resultBits |= Integer.MIN_VALUE;
        // Re-enters with null arguments after setting bit 31.
        return outer.syncVersionToBackend(null, null, this);
    }
}
