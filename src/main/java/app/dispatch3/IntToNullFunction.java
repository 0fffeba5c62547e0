package app.dispatch3;

import kotlin.jvm.functions.Function1;

/**
 * Stateless function that always yields null. INSTANCE can be shared by every caller.
 */
public final class IntToNullFunction implements Function1 {
    public static final IntToNullFunction INSTANCE = new IntToNullFunction();

    // Reads the index as a number and always yields null.
    @Override
    public final Object invoke(Object key) {
        ((Number) key).intValue();
        return null;
    }
}
