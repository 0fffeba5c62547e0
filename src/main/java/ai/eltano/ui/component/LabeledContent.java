package ai.eltano.ui.component;

/**
 * Re-invokes Components.labeledContent with the captured arguments; changedArg is ignored and the
 * stored flags are used.
 */
public final class LabeledContent implements kotlin.jvm.functions.Function2 {
    public final r5.r modifier;
    public final float value;
    public final boolean enabled;
    public final String label;
    public final m3.y1_2 animationParams;
    public final m3.e0_2 animatedScope;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changed;
    public final int defaults;

    public LabeledContent(r5.r modifier, float value, boolean enabled, String label, m3.y1_2 animationParams,
                          m3.e0_2 animatedScope, kotlin.jvm.functions.Function0 onClick, int changed, int defaults) {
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
        d5.s_2 composer = (d5.s_2) composerArg;
        // Bit 0 is set on the captured flags; defaults passes through unchanged.
        int updatedChanged = d5.t_2.G(changed | 1);
        Components.labeledContent(modifier, value, this.enabled, label, animationParams, animatedScope, onClick,
                composer, updatedChanged, this.defaults);
        return gl.b0_2.a;
    }
}
