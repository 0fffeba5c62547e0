/*
 * Composable content lambda that draws one TextActionButton from the icon, label, colors, primary
 * flag and click handler captured at construction.
 */
package ai.eltano.ui.login;

import kotlin.Unit;

public final class LoginAttemptFunction implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.runtime.internal.ComposableLambda icon;
    public final String text;
    /**
     * Packed Compose color values are kept as longs and forwarded unchanged.
     */
    public final long backgroundColor;
    public final long contentColor;
    public final boolean primary;
    public final kotlin.jvm.functions.Function0 onClick;

    public LoginAttemptFunction(androidx.compose.runtime.internal.ComposableLambda icon, String text, long backgroundColor, long contentColor, boolean primary, kotlin.jvm.functions.Function0 onClick, int changed) {
        this.icon = icon;
        this.text = text;
        this.backgroundColor = backgroundColor;
        this.contentColor = contentColor;
        this.primary = primary;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
        ((Integer) o1).getClass();
        // The int argument is only unboxed, which throws on null. The flags passed on come from a
        // fixed constant, not from that argument.
        int changed = d5.t_2.G(3463);
        LoginScreenKt.TextActionButton((kotlin.jvm.functions.Function2) icon, text, this.backgroundColor, contentColor, primary, onClick, composer, changed);
        return Unit.INSTANCE;
    }
}
