/*
 * Stores the arguments of one p3_2.b call and replays them when invoked. These are a state, a
 * coroutine scope, callbacks, the l5_2 sheet state, peek height, enabled flag, shape, colours,
 * elevation and three slot lambdas.
 */
package z4;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class l3_2 implements kotlin.jvm.functions.Function2 {
    public final n3.d_2 a;
    public final CoroutineScope b;
    public final kotlin.jvm.functions.Function0 c;
    public final Function1 d;
    public final r5.r e;
    public final l5_2 f;
    public final float g;
    public final boolean h;
    public final y5.l0_2 i;
    public final long j;
    public final long k;
    public final float l;
    public final kotlin.jvm.functions.Function2 m;
    public final kotlin.jvm.functions.Function2 n;
    public final l5.f_2 o;

    public l3_2(n3.d_2 state, CoroutineScope scope, kotlin.jvm.functions.Function0 onDismiss, Function1 onValueChange, r5.r modifier,
            l5_2 sheetState, float peekHeight, boolean enabled, y5.l0_2 shape, long containerColor,
            long contentColor, float tonalElevation, kotlin.jvm.functions.Function2 header, kotlin.jvm.functions.Function2 body, l5.f_2 slot, int flags) {
        this.a = state;
        this.b = scope;
        this.c = onDismiss;
        this.d = onValueChange;
        this.e = modifier;
        this.f = sheetState;
        this.g = peekHeight;
        this.h = enabled;
        this.i = shape;
        this.j = containerColor;
        this.k = contentColor;
        this.l = tonalElevation;
        this.m = header;
        this.n = body;
        this.o = slot;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // The flags constructor argument is not stored, so G always receives 71.
        int changed = d5.t_2.G(71);
        // The longs j and k, the floats g and l, and the Function2 fields m and n share types. The
        // order must follow p3_2.b.
        p3_2.b(a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, composer, changed);
        return kotlin.Unit.INSTANCE;
    }
}
