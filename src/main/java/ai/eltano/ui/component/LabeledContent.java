/*
 * Holds the arguments of one Components.labeledContent call and repeats that call each time it is
 * invoked with a composer. Every field is passed straight through in constructor order, with no
 * checks or conversion, so value reaches the callee in whatever range it was given.
 */
package ai.eltano.ui.component;

public final class LabeledContent implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier modifier;
    public final float value;
    public final boolean enabled;
    public final String label;
    public final androidx.compose.animation.SharedTransitionScope animationParams;
    public final androidx.compose.animation.AnimatedVisibilityScope animatedScope;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changed;
    public final int defaults;

    public LabeledContent(androidx.compose.ui.Modifier modifier, float value, boolean enabled, String label, androidx.compose.animation.SharedTransitionScope animationParams,
                          androidx.compose.animation.AnimatedVisibilityScope animatedScope, kotlin.jvm.functions.Function0 onClick, int changed, int defaults) {
        this.modifier = modifier;
        this.value = value;
        this.enabled = enabled;
        this.label = label;
        this.animationParams = animationParams;
        this.animatedScope = animatedScope;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        // The changed argument comes from the stored mask with bit 0 set, passed through d5.t_2.G,
        // not from changedArg; defaults is forwarded exactly as captured.
        int updatedChanged = d5.t_2.G(changed | 1);
        Components.labeledContent(modifier, value, this.enabled, label, animationParams, animatedScope, onClick,
                composer, updatedChanged, this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
