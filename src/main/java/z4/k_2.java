/*
 * Stores the arguments of one m_2.a call and replays them when invoked. These are an enabled flag,
 * dismiss callback, modifier, colours, shape, two elevations, content and two flag ints.
 */
package z4;

public final class k_2 implements kotlin.jvm.functions.Function2 {
    public final boolean a;
    public final kotlin.jvm.functions.Function0 b;
    public final r5.r c;
    public final long d;
    public final p3.o1_2 e;
    public final r7.y_2 f;
    public final y5.l0_2 g;
    public final long h;
    public final float i;
    public final float j;
    public final l5.f_2 k;
    public final int l;
    public final int m;

    public k_2(boolean enabled, kotlin.jvm.functions.Function0 onDismiss, r5.r modifier, long containerColor, p3.o1_2 state,
            r7.y_2 slot, y5.l0_2 shape, long contentColor, float tonalElevation, float shadowElevation,
            l5.f_2 content, int flags, int extraFlags) {
        this.a = enabled;
        this.b = onDismiss;
        this.c = modifier;
        this.d = containerColor;
        this.e = state;
        this.f = slot;
        this.g = shape;
        this.h = contentColor;
        this.i = tonalElevation;
        this.j = shadowElevation;
        this.k = content;
        this.l = flags;
        this.m = extraFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // Bit 0 is set on l before G. The value m is passed unchanged as the last argument.
        int changed = d5.t_2.G(l | 1);
        // The floats i and j and the longs d and h each share a type. Swapping either pair
        // compiles but changes which elevation or colour is used.
        m_2.a(a, b, c, d, e, f, g, h, i, j, k, composer, changed, m);
        return kotlin.Unit.INSTANCE;
    }
}
