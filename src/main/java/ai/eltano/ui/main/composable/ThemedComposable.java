/*
 * Captures a color, a size, an action callback and two composable lambdas. When invoked with a
 * Composer, it forwards all of them to bd.s_2.a in the order they are stored.
 */
package ai.eltano.ui.main.composable;

public final class ThemedComposable implements kotlin.jvm.functions.Function2 {
    public final float size;
    public final kotlin.jvm.functions.Function0 onAction;
    public final androidx.compose.runtime.internal.ComposableLambda content;
    public final androidx.compose.runtime.internal.ComposableLambda secondaryContent;

    public final long color;

    public ThemedComposable(long color, float size, kotlin.jvm.functions.Function0 onAction, androidx.compose.runtime.internal.ComposableLambda content, androidx.compose.runtime.internal.ComposableLambda secondaryContent, int flags) {
        this.color = color;
        this.size = size;
        this.onAction = onAction;
        this.content = content;
        this.secondaryContent = secondaryContent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The changed value comes from the constant 28033 alone, so every call passes the same
        // flags; obj2 is never read.
        int changed = d5.t_2.G(28033);
        bd.s_2.a(this.color, this.size, this.onAction, this.content, this.secondaryContent, (androidx.compose.runtime.Composer) obj, changed);
        return kotlin.Unit.INSTANCE;
    }
}
