package ai.eltano.ui.login;

import ai.eltano.server.model.response.SpeakerListItem;

import numeric.b0_2;

import kotlin.jvm.functions.Function1;

import app.speaker.SpeakerListKt;

/**
 * The constructor used fixes kind. The String constructor sets 0 and draws the login text field.
 * The SpeakerListItem constructor sets 1 and draws a speaker card.
 */
public final class SpeakerListFunction implements wl.d_2 {
    public final int kind;
    public final Object value;
    public final boolean enabled;
    public final boolean selected;
    public final wl.a_2 onClick;
    public final gl.e_2 callback;
    public final Object extra;

    /**
     * changed is not stored; invoke always passes its own fixed flag value.
     */
    public SpeakerListFunction(SpeakerListItem speaker, boolean enabled, boolean selected, wl.a_2 onClick, wl.a_2 callback, wl.a_2 extra, int changed) {
        kind = 1;
        value = speaker;
        this.enabled = enabled;
        this.selected = selected;
        this.onClick = onClick;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (kind) {
            case 0:
                {
                    String text = (String) value;
                    Function1 onValueChange = (Function1) callback;
                    w5.t_2 focus = (w5.t_2) this.extra;
                    d5.s_2 composer = (d5.s_2) o;
                    ((Integer) o1).getClass();
                    // The second argument is only null-checked above; the flags passed on are
                    // constants, not taken from it.
                    int changed = d5.t_2.G(3121);
                    LoginScreenKt.LoginTextField(text, onValueChange, onClick, focus, enabled, this.selected, composer, changed);
                    break;
                }
            default:
                {
                    // kind 1 reads callback and extra back as wl.a_2, matching what the
                    // SpeakerListItem constructor stored.
                    SpeakerListItem speaker = (SpeakerListItem) value;
                    wl.a_2 onAction = (wl.a_2) callback;
                    wl.a_2 onExtra = (wl.a_2) this.extra;
                    d5.s_2 composer = (d5.s_2) o;
                    ((Integer) o1).getClass();
                    int changed = d5.t_2.G(1);
                    SpeakerListKt.SpeakerCard(speaker, enabled, this.selected, onClick, onAction, onExtra, composer, changed);
                    break;
                }
        }
        return b0_2.a;
    }

    public SpeakerListFunction(String text, Function1 onValueChange, wl.a_2 onClick, w5.t_2 extra, boolean enabled, boolean selected, int changed) {
        kind = 0;
        value = text;
        callback = onValueChange;
        this.onClick = onClick;
        this.extra = extra;
        this.enabled = enabled;
        this.selected = selected;
    }
}
