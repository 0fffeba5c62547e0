/*
 * Composable lambda that draws one labelled row with a click handler. The two constructors differ
 * only in parameter order and in the kind they set. The first sets 0 and invoke calls
 * LoginScreenKt.OptionRow; the second sets 1 and invoke calls v0.a_2.c. Both calls get the same
 * arguments.
 */
package ai.eltano.ui.login;

import kotlin.Unit;

public final class LoginAuthFunction implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String text;
    public final androidx.compose.ui.Modifier modifier;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changedFlags;

    public LoginAuthFunction(String text, androidx.compose.ui.Modifier modifier, kotlin.jvm.functions.Function0 onClick, int changedFlags) {
        kind = 0;
        this.text = text;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
        ((Integer) o1).getClass();
        switch (kind) {
            case 0:
                // ORing in 1 sets the lowest bit of the stored flags before they go to d5.t_2.G.
                // For example, 6 becomes 7 and 7 stays 7.
                LoginScreenKt.OptionRow(d5.t_2.G(changedFlags | 1), composer, text, modifier, this.onClick);
                break;
            default:
                v0.a_2.c(d5.t_2.G(changedFlags | 1), composer, text, modifier, this.onClick);
                break;
        }
        return Unit.INSTANCE;
    }

    public LoginAuthFunction(String text, kotlin.jvm.functions.Function0 onClick, androidx.compose.ui.Modifier modifier, int changedFlags) {
        kind = 1;
        this.text = text;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }
}
