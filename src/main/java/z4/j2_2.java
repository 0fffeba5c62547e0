/*
 * Replays a modifier, elevation and colour into u4_2.d whenever it is invoked.
 */
package z4;

public final class j2_2 implements kotlin.jvm.functions.Function2 {
    public final r5.r a;
    public final float b;
    public final long c;

    public j2_2(r5.r modifier, float elevation, long color, int changed) {
        this.a = modifier;
        this.b = elevation;
        this.c = color;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // The changed constructor argument is dropped, so G always receives 55.
        int flags = d5.t_2.G(55);
        u4_2.d(a, b, c, composer, flags);
        return kotlin.Unit.INSTANCE;
    }
}
