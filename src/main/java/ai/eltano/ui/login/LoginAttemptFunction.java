package ai.eltano.ui.login;

import numeric.b0_2;

public final class LoginAttemptFunction implements wl.d_2 {
    public final l5.f_2 icon;
    public final String text;
    public final long backgroundColor;
    public final long contentColor;
    public final boolean primary;
    public final wl.a_2 onClick;

    /**
     * changed is not stored; invoke always passes the constant from G(3463).
     */
    public LoginAttemptFunction(l5.f_2 icon, String text, long backgroundColor, long contentColor, boolean primary, wl.a_2 onClick, int changed) {
        this.icon = icon;
        this.text = text;
        this.backgroundColor = backgroundColor;
        this.contentColor = contentColor;
        this.primary = primary;
        this.onClick = onClick;
    }

    /**
     * Draws TextActionButton with the captured icon, label, colours and primary flag.
     */
    @Override
    public final Object invoke(Object o, Object o1) {
        d5.s_2 composer = (d5.s_2) o;
        ((Integer) o1).getClass();
        int changed = d5.t_2.G(3463);
        LoginScreenKt.TextActionButton(icon, text, this.backgroundColor, contentColor, primary, onClick, composer, changed);
        return b0_2.a;
    }
}
