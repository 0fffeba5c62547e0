/*
 * Redraws a circular icon button on demand by passing its stored arguments to
 * OnboardingControlsKt.CircleIconButton, with the Composer supplied on each call.
 */
package app.onboarding;

import androidx.compose.runtime.Composer;
import d5.t_2;

import kotlin.Unit;

/**
 * Keeps every argument of CircleIconButton (icon, size, onClick, enabled, description) so the button
 * can be drawn again with the same values.
 */
public final class ScribeLauncher implements kotlin.jvm.functions.Function2 {
    public final int mode;
    public final float scale;
    public final kotlin.jvm.functions.Function0 action;
    public final boolean enabled;
    public final String text;
    public final int flags;
    public final int size;

    public ScribeLauncher(int mode, float scale, kotlin.jvm.functions.Function0 action, boolean enabled, String text, int flags, int size) {
        this.mode = mode;
        this.scale = scale;
        this.action = action;
        this.enabled = enabled;
        this.text = text;
        this.flags = flags;
        this.size = size;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // flags is or-ed with 1 before t_2.G, so stored flags 0 and 1 both give t_2.G(1), and 6
        // gives t_2.G(7).
        int changed = t_2.G(this.flags | 1);
        // size is the last argument, after the Composer and the computed int.
        OnboardingControlsKt.CircleIconButton(this.mode, this.scale, this.action, this.enabled, this.text, composer, changed, this.size);
        return Unit.INSTANCE;
    }
}
