/*
 * Holds a header, title, shape, colours, elevation and two content slots for one composable call.
 * When invoked, it either builds a content lambda and passes everything to i.a, or calls V on the
 * composer instead.
 */
package z4;

public final class h_2 implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.functions.Function2 a;
    public final kotlin.jvm.functions.Function2 b;
    public final y5.l0_2 c;
    public final long d;
    public final float e;
    public final long f;
    public final long g;
    public final long h;
    public final kotlin.jvm.functions.Function2 i_2;
    public final l5.f_2 j;

    public h_2(kotlin.jvm.functions.Function2 header, kotlin.jvm.functions.Function2 title, y5.l0_2 shape, long containerColor, float tonalElevation, long contentColor,
            long borderColor, long scrimColor, kotlin.jvm.functions.Function2 body, l5.f_2 content) {
        this.a = header;
        this.b = title;
        this.c = shape;
        this.d = containerColor;
        this.e = tonalElevation;
        this.f = contentColor;
        this.g = borderColor;
        this.h = scrimColor;
        this.i_2 = body;
        this.j = content;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        int changed = ((Number) changedObject).intValue();
        // S gets bit 0 of changed and whether the low two bits differ from 2. When S returns
        // false, no lambda is built and i.a is not called.
        if (composer.S(changed & 1, (changed & 3) != 2)) {
            l5.f_2 content = this.j;
            kotlin.jvm.functions.Function2 body = this.i_2;
            // The body and content slots are combined into one lambda through g_2 with selector 1.
            // That lambda becomes the first argument of i.a.
            l5.f_2 lambda = l5.l_2.c(1367541877, new g_2(body, content, 1), composer);
            long color = g0_2.d(c5.n_2.a, composer);
            long scrimColor = h;
            // The colour read above goes between the tonal elevation and f, while h goes after g.
            // The long arguments share a type, so a swapped order still compiles.
            i.a(lambda, null, a, b, c, d, e, color, f, g, scrimColor, composer, 6);
        } else {
            composer.V();
        }
        return kotlin.Unit.INSTANCE;
    }
}
