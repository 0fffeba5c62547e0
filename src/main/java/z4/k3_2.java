/*
 * Replays a colour, a callback and two booleans into p3_2.c on each invocation.
 */
package z4;

public final class k3_2 implements kotlin.jvm.functions.Function2 {
    public final long a;
    public final kotlin.jvm.functions.Function0 b;
    public final boolean c;
    public final boolean d;

    public k3_2(long color, kotlin.jvm.functions.Function0 content, boolean enabled, boolean visible, int changed) {
        this.a = color;
        this.b = content;
        // The two booleans c and d are easy to swap, because p3_2.c takes them in that order with
        // the same type.
        this.c = enabled;
        this.d = visible;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // The changed constructor argument is dropped, so the flags are always G(1).
        int flags = d5.t_2.G(1);
        p3_2.c(a, b, c, d, composer, flags);
        return kotlin.Unit.INSTANCE;
    }
}
