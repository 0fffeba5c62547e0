/*
 * Captures the arguments of one z1.i call, apart from the constructor's changed value, and replays
 * them on invoke.
 */
package z4;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

public final class j1_2 implements kotlin.jvm.functions.Function2 {
    public final a5.s0_2 a;
    public final Function1 b;
    public final long c;
    /**
     * The key is a nullable boxed Long, unlike the primitive colour c, so null can reach z1.i.
     */
    public final Long d;
    public final c1_2 e;
    public final x0_2 f;
    public final v0_2 g;
    public final Locale h;

    public j1_2(a5.s0_2 state, Function1 content, long color, Long key, c1_2 session, x0_2 action, v0_2 registry,
            Locale locale, int changed) {
        this.a = state;
        this.b = content;
        this.c = color;
        this.d = key;
        this.e = session;
        this.f = action;
        this.g = registry;
        this.h = locale;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        d5.s_2 composer = (d5.s_2) composerObject;
        // The flags come from the fixed value 221185 rather than from any stored state.
        int flags = d5.t_2.G(221185);
        z1.i(a, b, c, d, e, f, g, h, composer, flags);
        return kotlin.Unit.INSTANCE;
    }
}
