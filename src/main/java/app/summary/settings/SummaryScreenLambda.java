/*
 * Stores one state, four Function1 select handlers, six Function0 click handlers and a Modifier,
 * and forwards all twelve unchanged to SummaryScreenKt.SummaryScreen on every invoke. All fields
 * are final, so each invoke rebuilds the screen from the same captured values. The flags handed on
 * come from ComposeHelper.updateFlags(1), not from the incoming Integer.
 */
package app.summary.settings;

import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.ui.Modifier;

/**
 * Calls SummaryScreen again with the captured arguments. The first argument must be a Composer
 * and the second an Integer.
 */
public final class SummaryScreenLambda implements Function2 {

    /**
     * Passed first to SummaryScreen, ahead of all handlers.
     */
    public final SummaryPreferenceUiState state;

    /**
     * The Function1 and Function0 fields keep constructor order, which is also SummaryScreen's
     * parameter order; swapping two of the same type would compile but wire the wrong handler.
     */
    public final Function1 onFirstSelect;

    public final Function1 onSecondSelect;

    public final Function1 onThirdSelect;

    public final Function1 onFourthSelect;

    public final Function0 onFirstClick;

    public final Function0 onSecondClick;

    public final Function0 onThirdClick;

    public final Function0 onFourthClick;

    public final Function0 onFifthClick;

    public final Function0 onSixthClick;

    public final Modifier modifier;

    // The trailing int is not used.
    public SummaryScreenLambda(SummaryPreferenceUiState state, Function1 onFirstSelect, Function1 onSecondSelect, Function1 onThirdSelect, Function1 onFourthSelect, Function0 onFirstClick, Function0 onSecondClick, Function0 onThirdClick, Function0 onFourthClick, Function0 onFifthClick, Function0 onSixthClick, Modifier modifier, int flags) {
        this.state = state;
        this.onFirstSelect = onFirstSelect;
        this.onSecondSelect = onSecondSelect;
        this.onThirdSelect = onThirdSelect;
        this.onFourthSelect = onFourthSelect;
        this.onFirstClick = onFirstClick;
        this.onSecondClick = onSecondClick;
        this.onThirdClick = onThirdClick;
        this.onFourthClick = onFourthClick;
        this.onFifthClick = onFifthClick;
        this.onSixthClick = onSixthClick;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int updatedFlags = ComposeHelper.updateFlags(1);
        SummaryScreenKt.SummaryScreen(this.state, this.onFirstSelect, this.onSecondSelect, this.onThirdSelect, this.onFourthSelect, this.onFirstClick, this.onSecondClick, this.onThirdClick, this.onFourthClick, this.onFifthClick, this.onSixthClick, this.modifier, composer, updatedFlags);
        // Returned regardless of what SummaryScreen composed.
        return Unit.INSTANCE;
    }
}
