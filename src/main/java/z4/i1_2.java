/*
 * Captures the arguments of one z1.n call and replays them when invoked. The changed value passed
 * to the constructor is not stored.
 */
package z4;

import kotlin.jvm.functions.Function1;

public final class i1_2 implements kotlin.jvm.functions.Function2 {
    public final r5.r a;
    public final long b;
    public final Function1 c;
    public final x0_2 d;
    public final a5.p0_2 e;
    public final bm.g_2 f;
    public final v0_2 g;

    public i1_2(r5.r modifier, long color, Function1 onSelect, x0_2 clearAction, a5.p0_2 formatter,
            bm.g_2 continuation, v0_2 registry, int changed) {
        this.a = modifier;
        this.b = color;
        this.c = onSelect;
        this.d = clearAction;
        this.e = formatter;
        this.f = continuation;
        this.g = registry;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // The flag value always comes from G(7), whatever changed value was given at construction
        // or passed to invoke.
        int flags = d5.t_2.G(7);
        z1.n(a, b, c, d, e, f, g, composer, flags);
        return kotlin.Unit.INSTANCE;
    }
}
