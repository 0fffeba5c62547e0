/*
 * Captures the full argument set of ComposeComponentsKt.LoadingDots and replays the call when
 * invoked as a Function2 with a Composer and an int.
 */
package ai.eltano.ui.component;

public final class LoadingDotsLambda implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier modifier;
    public final float dotSize;
    public final long color;
    public final float settings;
    public final float component;
    public final int dotCount;
    public final int changed;
    public final int defaults;

    public LoadingDotsLambda(androidx.compose.ui.Modifier modifier, float dotSize, long color, float settings, float component, int dotCount, int changed, int defaults) {
        this.modifier = modifier;
        this.dotSize = dotSize;
        this.color = color;
        this.settings = settings;
        this.component = component;
        this.dotCount = dotCount;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // Fields go out in constructor order. changed gains its lowest bit (e.g. 2 becomes 3)
        // while defaults passes unchanged. The int argument only has to unbox; its value is
        // unused.
        ComposeComponentsKt.LoadingDots(this.modifier, this.dotSize, this.color, this.settings, this.component, this.dotCount, composer, d5.t_2.G(this.changed | 1), this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
