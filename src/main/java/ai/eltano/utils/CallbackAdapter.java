package ai.eltano.utils;

import kotlin.jvm.functions.Function1;

/**
 * Kind 0 forwards the Boolean together with RecordingUtils.photoUri. Any other kind calls the
 * no-argument target. The result is always unit.
 */
public final class CallbackAdapter implements Function1 {
    public final int kind;
    public final gl.e_2 target;

    public CallbackAdapter(gl.e_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        gl.e_2 target = this.target;
        switch (kind) {
            case 0:
                {
                    wl.d_2 function = (wl.d_2) target;
                    Boolean flag = (Boolean) value;
                    // The URI is sent only for true; false sends null.
                    function.invoke(flag, flag.booleanValue() ? RecordingUtils.photoUri : null);
                    break;
                }
            default:
                {
                    wl.a_2 function = (wl.a_2) target;
                    // The value is cast to Throwable, so any other type throws ClassCastException
                    // before the target runs.
                    Throwable throwable = (Throwable) value;
                    function.invoke();
                    break;
                }
        }
        return gl.b0_2.a;
    }
}
