/*
 * Stores sixteen arguments and forwards them unchanged to u4_2.a on each invocation. Only the
 * three trailing flag ints are adjusted first.
 */
package z4;

public final class j implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function0 a;
    public final l5.f_2 b;
    public final r5.r c;
    public final kotlin.jvm.functions.Function2 d;
    public final kotlin.jvm.functions.Function2 e;
    public final kotlin.jvm.functions.Function2 f;
    public final y5.l0_2 g;
    public final long h;
    public final long i;
    public final long j;
    public final long k;
    public final float l;
    public final r7.s_2 m;
    public final int n;
    public final int o;
    public final int p;

    public j(kotlin.jvm.functions.Function0 action, l5.f_2 content, r5.r modifier, kotlin.jvm.functions.Function2 footer, kotlin.jvm.functions.Function2 header, kotlin.jvm.functions.Function2 title,
            y5.l0_2 shape, long containerColor, long contentColor, long borderColor, long scrimColor,
            float tonalElevation, r7.s_2 options, int flags, int extraFlags, int lastFlags) {
        this.a = action;
        this.b = content;
        this.c = modifier;
        this.d = footer;
        this.e = header;
        this.f = title;
        this.g = shape;
        this.h = containerColor;
        this.i = contentColor;
        this.j = borderColor;
        this.k = scrimColor;
        this.l = tonalElevation;
        this.m = options;
        this.n = flags;
        this.o = extraFlags;
        this.p = lastFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // Only n gets bit 0 set before G. The value o goes through G as it is, and p is passed
        // raw.
        int changed = d5.t_2.G(n | 1);
        int changedExtra = d5.t_2.G(o);
        // The order must match u4_2.a. The four longs h, i, j and k, and the Function2 fields d, e
        // and f, share types, so swapping any of them still compiles.
        u4_2.a(a, b, c, d, e, f, g, h, i, j, k, l, m, composer, changed, changedExtra, p);
        return kotlin.Unit.INSTANCE;
    }
}
