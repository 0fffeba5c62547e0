/*
 * Composable lambda that draws either a submit text field or a speaker card from arguments stored
 * at construction. The String constructor sets kind 0, and invoke then calls
 * LoginScreenKt.SubmitTextField. The SpeakerListItem constructor sets kind 1, and invoke then
 * calls SpeakerListKt.SpeakerCard. Fields typed Object or kotlin.Function hold different types per
 * kind and are cast back in invoke; any kind other than 0 takes the card branch.
 */
package ai.eltano.ui.login;

import ai.eltano.server.model.response.SpeakerListItem;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.speaker.SpeakerListKt;

public final class SpeakerListFunction implements kotlin.jvm.functions.Function2 {
    public final int kind;
    /**
     * String text for kind 0, SpeakerListItem for kind 1.
     */
    public final Object value;
    public final boolean enabled;
    public final boolean selected;
    /**
     * Third argument of SubmitTextField in kind 0, fourth argument of SpeakerCard in kind 1.
     */
    public final kotlin.jvm.functions.Function0 onClick;
    /**
     * kotlin.Function is the common supertype of Function0 and Function1, so one field can hold
     * the text change handler of kind 0 or the card action of kind 1.
     */
    public final kotlin.Function callback;
    /**
     * FocusRequester for kind 0, Function0 for kind 1.
     */
    public final Object extra;

    public SpeakerListFunction(SpeakerListItem speaker, boolean enabled, boolean selected, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function0 callback, kotlin.jvm.functions.Function0 extra, int changed) {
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
                    androidx.compose.ui.focus.FocusRequester focus = (androidx.compose.ui.focus.FocusRequester) this.extra;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
                    ((Integer) o1).getClass();
                    // As in the card branch, the flags come from a constant and the int argument
                    // is only unboxed, throwing on null.
                    int changed = d5.t_2.G(3121);
                    LoginScreenKt.SubmitTextField(text, onValueChange, onClick, focus, enabled, this.selected, composer, changed);
                    break;
                }
            default:
                {
                    // kind 1 reads callback and extra back as Function0, matching what the
                    // SpeakerListItem constructor stored.
                    SpeakerListItem speaker = (SpeakerListItem) value;
                    kotlin.jvm.functions.Function0 onAction = (kotlin.jvm.functions.Function0) callback;
                    kotlin.jvm.functions.Function0 onExtra = (kotlin.jvm.functions.Function0) this.extra;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
                    ((Integer) o1).getClass();
                    int changed = d5.t_2.G(1);
                    SpeakerListKt.SpeakerCard(speaker, enabled, this.selected, onClick, onAction, onExtra, composer, changed);
                    break;
                }
        }
        return Unit.INSTANCE;
    }

    public SpeakerListFunction(String text, Function1 onValueChange, kotlin.jvm.functions.Function0 onClick, androidx.compose.ui.focus.FocusRequester extra, boolean enabled, boolean selected, int changed) {
        kind = 0;
        value = text;
        callback = onValueChange;
        this.onClick = onClick;
        this.extra = extra;
        this.enabled = enabled;
        this.selected = selected;
    }
}
