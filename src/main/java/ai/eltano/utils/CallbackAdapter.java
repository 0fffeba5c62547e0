/*
 * Wraps a Kotlin function as a one-argument function whose behaviour depends on the kind code. The
 * target's real type must match the kind, or the casts inside invoke throw ClassCastException.
 */
package ai.eltano.utils;

import kotlin.jvm.functions.Function1;

public final class CallbackAdapter implements Function1 {
    public final int kind;
    public final kotlin.Function target;

    public CallbackAdapter(kotlin.Function target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        kotlin.Function target = this.target;
        switch (kind) {
            case 0:
                {
                    kotlin.jvm.functions.Function2 function = (kotlin.jvm.functions.Function2) target;
                    Boolean flag = (Boolean) value;
                    // Kind 0 expects a Boolean and a two-argument target. On true it passes the
                    // shared RecordingUtils.photoUri, and on false it passes null. A null value
                    // fails when it is unboxed.
                    function.invoke(flag, flag.booleanValue() ? RecordingUtils.photoUri : null);
                    break;
                }
            default:
                {
                    // Any other kind ignores the incoming Throwable and only calls the no-argument
                    // target.
                    kotlin.jvm.functions.Function0 function = (kotlin.jvm.functions.Function0) target;
                    Throwable throwable = (Throwable) value;
                    function.invoke();
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
