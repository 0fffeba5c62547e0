package ai.eltano.ui.login;

import numeric.b0_2;

/**
 * The constructor used fixes kind: (text, modifier, onClick) gives OptionRow, and (text, onClick,
 * modifier) gives the v0 call.
 */
public final class LoginAuthFunction implements wl.d_2 {
    public final int kind;
    public final String text;
    public final r5.r modifier;
    public final wl.a_2 onClick;
    public final int changedFlags;

    public LoginAuthFunction(String text, r5.r modifier, wl.a_2 onClick, int changedFlags) {
        kind = 0;
        this.text = text;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int kind = this.kind;
        d5.s_2 composer = (d5.s_2) o;
        ((Integer) o1).getClass();
        switch (kind) {
            case 0:
                // changedFlags | 1 sets the lowest bit before passing it on; for example, 6
                // becomes 7.
                LoginScreenKt.OptionRow(d5.t_2.G(changedFlags | 1), composer, text, modifier, this.onClick);
                break;
            default:
                v0.a_2.c(d5.t_2.G(changedFlags | 1), composer, text, modifier, this.onClick);
                break;
        }
        return b0_2.a;
    }

    public LoginAuthFunction(String text, wl.a_2 onClick, r5.r modifier, int changedFlags) {
        kind = 1;
        this.text = text;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }
}
