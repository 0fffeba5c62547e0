/*
 * Replays a content slot, two colours, an elevation and a content lambda into z1.d, with adjusted
 * flags.
 */
package z4;

public final class l1 implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function2 a;
    public final long b;
    public final long c;
    public final float d;
    public final l5.f_2 e;
    public final int f;

    public l1(kotlin.jvm.functions.Function2 content, long containerColor, long contentColor, float elevation, l5.f_2 lambda, int flags) {
        this.a = content;
        this.b = containerColor;
        this.c = contentColor;
        this.d = elevation;
        this.e = lambda;
        this.f = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // Bit 0 of the stored flags is set before G. The longs b and c keep their order because
        // both are plain longs.
        int changed = d5.t_2.G(f | 1);
        z1.d(a, b, c, d, e, composer, changed);
        return kotlin.Unit.INSTANCE;
    }
}
