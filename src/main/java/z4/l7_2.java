/*
 * Replays the arguments of one n7_2.c call: text, modifier, colours, auto-size, font size, line
 * limits, overflow, a style map, a layout callback, style and two flag ints.
 */
package z4;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class l7_2 implements kotlin.jvm.functions.Function2 {
    public final b7.g_2 a;
    public final r5.r b;
    public final long c;
    public final long d;
    public final long e;
    public final m7.k_2 f;
    public final long g;
    public final int h;
    public final boolean i;
    public final int j;
    public final int k;
    public final Map l;
    public final Function1 m;
    public final b7.v0_2 n;
    public final int o;
    public final int p;

    public l7_2(b7.g_2 text, r5.r modifier, long color, long backgroundColor, long borderColor, m7.k_2 autoSize,
            long fontSize, int maxLines, boolean singleLine, int minLines, int overflow, Map styles,
            Function1 onTextLayout, b7.v0_2 style, int flags, int lastFlags) {
        this.a = text;
        this.b = modifier;
        this.c = color;
        this.d = backgroundColor;
        this.e = borderColor;
        this.f = autoSize;
        this.g = fontSize;
        this.h = maxLines;
        this.i = singleLine;
        this.j = minLines;
        this.k = overflow;
        this.l = styles;
        this.m = onTextLayout;
        this.n = style;
        this.o = flags;
        this.p = lastFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // Bit 0 is set on o before G. The value p is passed raw as the last argument.
        int changed = d5.t_2.G(o | 1);
        // Five ints and four longs sit among these arguments. For example, h, j and k and the
        // longs c, d, e and g would all compile if reordered, so the order must follow n7_2.c.
        n7_2.c(a, b, c, d, e, f, g, h, i, j, k, l, m, n, composer, changed, p);
        return kotlin.Unit.INSTANCE;
    }
}
