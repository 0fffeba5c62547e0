package ai.eltano.ui.main.composable;

public final class ThemedComposable implements kotlin.jvm.functions.Function2 {
    public final float size;
    public final kotlin.jvm.functions.Function0 onAction;
    public final l5.f_2 content;
    public final l5.f_2 secondaryContent;

    public final long color;

    /**
     * flags is not stored, so it has no effect.
     */
    public ThemedComposable(long color, float size, kotlin.jvm.functions.Function0 onAction, l5.f_2 content, l5.f_2 secondaryContent, int flags) {
        this.color = color;
        this.size = size;
        this.onAction = onAction;
        this.content = content;
        this.secondaryContent = secondaryContent;
    }

    /**
     * obj2 is ignored, and the call always passes d5.t_2.G(28033) whatever the caller's flags.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        int changed = d5.t_2.G(28033);
        bd.s_2.a(this.color, this.size, this.onAction, this.content, this.secondaryContent, (d5.s_2) obj, changed);
        return gl.b0_2.a;
    }
}
