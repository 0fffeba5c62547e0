/*
 * Stores the seventeen arguments of one p3_2.a call and replays them when invoked. The arguments
 * include a dismiss callback, the l5_2 sheet state, peek height, shape, colours, elevation, slot
 * lambdas and three flag ints.
 */
package z4;

public final class j3_2 implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 a;
    public final r5.r b;
    public final l5_2 c;
    public final float d;
    public final boolean e;
    public final y5.l0_2 f;
    public final long g;
    public final long h;
    public final float i;
    public final long j;
    public final kotlin.jvm.functions.Function2 k;
    public final kotlin.jvm.functions.Function2 l;
    public final q3_2 m;
    public final l5.f_2 n;
    public final int o;
    public final int p;
    public final int q;

    public j3_2(kotlin.jvm.functions.Function0 onDismiss, r5.r modifier, l5_2 state, float peekHeight, boolean enabled, y5.l0_2 shape,
            long containerColor, long contentColor, float tonalElevation, long scrimColor, kotlin.jvm.functions.Function2 header,
            kotlin.jvm.functions.Function2 body, q3_2 popup, l5.f_2 content, int flags, int extraFlags, int lastFlags) {
        this.a = onDismiss;
        this.b = modifier;
        this.c = state;
        this.d = peekHeight;
        this.e = enabled;
        this.f = shape;
        this.g = containerColor;
        this.h = contentColor;
        this.i = tonalElevation;
        this.j = scrimColor;
        this.k = header;
        this.l = body;
        this.m = popup;
        this.n = content;
        this.o = flags;
        this.p = extraFlags;
        this.q = lastFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // Only o has bit 0 set before G. The value p goes through G unchanged, and q is passed raw
        // as the last argument.
        int changed = d5.t_2.G(o | 1);
        int changedExtra = d5.t_2.G(p);
        // The longs g, h and j and the floats d and i share types, so a swapped order would still
        // compile. The order must therefore follow p3_2.a exactly.
        p3_2.a(a, b, c, d, e, f, g, h, i, j, k, l, m, n, composer, changed, changedExtra, q);
        return kotlin.Unit.INSTANCE;
    }
}
