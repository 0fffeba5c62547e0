/*
 * Captures a modifier, elevation and colour, plus two flag ints, and replays them into u4_2.g when
 * invoked.
 */
package z4;

public final class i2_2 implements kotlin.jvm.functions.Function2 {
    public final r5.r a;
    public final float b;
    public final long c;
    public final int d;
    public final int e;

    public i2_2(r5.r modifier, float elevation, long color, int changed, int defaultFlags) {
        this.a = modifier;
        this.b = elevation;
        this.c = color;
        this.d = changed;
        this.e = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // Bit 0 is set on the stored d before it goes through G. The stored e is passed unchanged
        // as the last argument.
        int flags = d5.t_2.G(d | 1);
        u4_2.g(a, b, c, composer, flags, e);
        return kotlin.Unit.INSTANCE;
    }
}
