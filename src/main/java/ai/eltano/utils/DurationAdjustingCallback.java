/*
 * Wraps a four-argument callback so that every call forwards a null file, the stored duration,
 * zero and the stored offset, then returns Unit.
 */
package ai.eltano.utils;

import java.io.File;

public final class DurationAdjustingCallback implements kotlin.jvm.functions.Function4 {
    public final kotlin.jvm.functions.Function4 callback;
    public final long durationMs;
    public final Long offsetMs;
    public DurationAdjustingCallback(kotlin.jvm.functions.Function4 callback, long durationMs, Long offsetMs) {
        this.callback = callback;
        this.durationMs = durationMs;
        this.offsetMs = offsetMs;
    }
    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
        // A wrong argument type throws ClassCastException, and unboxing p2 or p3 throws
        // NullPointerException when either is null.
        File file = (File) p1;
        ((Long) p2).longValue();
        ((Long) p3).longValue();
        Long duration = (Long) p4;
        // Example: with durationMs 5000 and offsetMs 200, any call forwards (null, 5000, 0, 200).
        this.callback.invoke((File) null, new Long(this.durationMs), new Long(0L), this.offsetMs);
        return kotlin.Unit.INSTANCE;
    }
}
