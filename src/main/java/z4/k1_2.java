/*
 * Captures the arguments of one z1.a call: a modifier, three Function2 slots, state, category,
 * elevation, a shape lambda and flags. Each invocation replays them.
 */
package z4;

public final class k1_2 implements kotlin.jvm.functions.Function2 {
    public final r5.r a;
    public final kotlin.jvm.functions.Function2 b;
    public final kotlin.jvm.functions.Function2 c;
    public final kotlin.jvm.functions.Function2 d;
    public final v0_2 e;
    public final b7.v0_2 f;
    public final float g;
    public final l5.f_2 h;
    public final int i;

    public k1_2(r5.r modifier, kotlin.jvm.functions.Function2 content, kotlin.jvm.functions.Function2 footer, kotlin.jvm.functions.Function2 header, v0_2 state, b7.v0_2 category,
            float elevation, l5.f_2 shape, int flags) {
        this.a = modifier;
        this.b = content;
        this.c = footer;
        this.d = header;
        this.e = state;
        this.f = category;
        this.g = elevation;
        this.h = shape;
        this.i = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // Bit 0 is set on the stored flags before G, so the result depends only on i and not on
        // the invoke arguments.
        int changed = d5.t_2.G(i | 1);
        // The order must match z1.a. The three Function2 slots b, c and d share a type, so swapping
        // them compiles and misplaces content.
        z1.a(a, b, c, d, e, f, g, h, composer, changed);
        return kotlin.Unit.INSTANCE;
    }
}
