/*
 * Turns a MutableState and a one-argument callback into a no-argument action whose behaviour is
 * picked by variant: passing on a selected language or its code, reporting a calendar view and
 * closing, or parsing or trimming the state's text before handing it on.
 */
package ai.eltano.ui.detail;

import ai.eltano.ui.calendar.CalendarViewType;
import ai.eltano.ui.language.SpeakLanguageEnum;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function0;

public final class SelectionCallback implements Function0 {
    public final MutableState state;
    public final Function1 callback;
    public final int variant;

    public SelectionCallback(Function1 function1, MutableState mutableState, int i) {
        this.variant = i;
        this.callback = function1;
        this.state = mutableState;
    }

    /**
     * Same as the other constructor; only the parameter order differs.
     */
    public SelectionCallback(MutableState mutableState, Function1 function1, int i) {
        this.variant = i;
        this.state = mutableState;
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            // Variants 0 and 1 do nothing while the state holds null, so the callback only ever
            // sees a selected language or its code.
            case 0:
                {
                    SpeakLanguageEnum speakLanguageEnum = (SpeakLanguageEnum) this.state.getValue();
                    if (speakLanguageEnum != null) {
                        this.callback.invoke(speakLanguageEnum);
                    }
                    break;
                }
            case 1:
                {
                    SpeakLanguageEnum speakLanguageEnum = (SpeakLanguageEnum) this.state.getValue();
                    if (speakLanguageEnum != null) {
                        String code = speakLanguageEnum.getCode();
                        this.callback.invoke(code);
                    }
                    break;
                }
            // Variants 2 to 4 report the chosen view and then set the state to false, so for them
            // the state holds a Boolean.
            case 2:
                this.callback.invoke(CalendarViewType.DAY);
                this.state.setValue(Boolean.FALSE);
                break;
            case 3:
                this.callback.invoke(CalendarViewType.THREE_DAY);
                this.state.setValue(Boolean.FALSE);
                break;
            case 4:
                this.callback.invoke(CalendarViewType.MONTH);
                this.state.setValue(Boolean.FALSE);
                break;
            case 5:
                {
                    // Parsed as a Long, then narrowed to int: "42" passes 42, "abc" or "" passes
                    // nothing, and "3000000000" passes -1294967296 because intValue keeps only the
                    // low 32 bits.
                    String str2 = (String) this.state.getValue();
                    Number number = kotlin.text.StringsKt.toLongOrNull(str2);
                    if (number != null) {
                        Integer valueOf = Integer.valueOf(number.intValue());
                        this.callback.invoke(valueOf);
                    }
                    break;
                }
            default:
                {
                    // Surrounding whitespace is removed before the callback, and a blank value is
                    // passed on as an empty string rather than skipped.
                    String value = (String) this.state.getValue();
                    String str = kotlin.text.StringsKt.trim(value).toString();
                    this.callback.invoke(str);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
