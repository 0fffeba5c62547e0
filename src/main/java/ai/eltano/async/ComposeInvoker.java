/*
 * Re-runs the anchored guide-tip composable with the name, rect, timeout and callback captured at
 * construction, so the composer can call it again passing only itself and a change value. The
 * incoming change value is not read: the stored flags go through updateChangedFlags with bit 0
 * set, and the mask is passed unchanged.
 */
package ai.eltano.async;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.ui.geometry.Rect;

import kotlin.Unit;

import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

public final class ComposeInvoker implements Function2 {
    public final String name;
    public final Rect config;
    public final Long timeout;
    public final Function0 provider;
    public final int flags;
    public final int mask;

    public ComposeInvoker(String n, Rect c, Long t, Function0 p, int f, int m) {
        this.name = n;
        this.config = c;
        this.timeout = t;
        this.provider = p;
        this.flags = f;
        this.mask = m;
    }

    @Override
    public final Object invoke(Object r1, Object r2) {
        final Composer composer = (Composer) r1;
        final int changed = (Integer) r2;
        GuideTipDialog.INSTANCE.showAnchoredTip(name, config, timeout, provider, composer, ComposeHelper.updateChangedFlags(flags | 1), mask);
        return Unit.INSTANCE;
    }
}
