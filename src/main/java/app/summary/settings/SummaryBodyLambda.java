/*
 * Captures the arguments of one of two composable calls and replays that call when invoked with a
 * Composer and an Integer. The constructor used fixes the call. The SummaryPreferenceUiState
 * constructor sets variant 0, which leads to SummaryScreenKt.RequirementsScreen. The
 * DetailSpeakerSelection constructor sets variant 1, which leads to
 * SpeakerListKt.ParticipantsContent. Shared Object and Function fields hold either variant's
 * arguments, and invoke casts them back to the types that variant needs.
 */
package app.summary.settings;

import ai.eltano.ui.detail.DetailSpeakerSelection;

import app.speaker.SpeakerListKt;

import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

import kotlin.Function;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.ui.Modifier;

public final class SummaryBodyLambda implements Function2 {

    // 0 builds the summary content screen, 1 the participants content.
    public final int variant;

    /**
     * Typed Object so one field can hold either constructor's subject; invoke casts it to
     * SummaryPreferenceUiState for variant 0 and to DetailSpeakerSelection otherwise, which
     * matches because only the constructors set variant.
     */
    public final Object target;

    public final Function1 onSelect;

    /**
     * This and the next four handler fields are typed Function so they can hold the Function0
     * values of the variant 0 constructor or the Function1 values of the variant 1 constructor;
     * invoke casts them back per variant.
     */
    public final Function firstHandler;

    public final Function secondHandler;

    public final Function thirdHandler;

    public final Function fourthHandler;

    public final Function fifthHandler;

    /**
     * A Function0 in both variants, but passed in different places: third argument of
     * RequirementsScreen, eighth of ParticipantsContent.
     */
    public final Function0 action;

    public final Modifier modifier;

    public SummaryBodyLambda(DetailSpeakerSelection selection, Function1 onSelect, Function1 firstHandler, Function1 secondHandler, Function1 thirdHandler, Function1 fourthHandler, Function1 fifthHandler, Function0 action, Modifier modifier, int flags) {
        this.variant = 1;
        this.target = selection;
        this.onSelect = onSelect;
        this.firstHandler = firstHandler;
        this.secondHandler = secondHandler;
        this.thirdHandler = thirdHandler;
        this.fourthHandler = fourthHandler;
        this.fifthHandler = fifthHandler;
        this.action = action;
        this.modifier = modifier;
    }

    /**
     * Takes action before the five handlers, the same order in which RequirementsScreen receives
     * them in invoke.
     */
    public SummaryBodyLambda(SummaryPreferenceUiState state, Function1 onSelect, Function0 action, Function0 firstHandler, Function0 secondHandler, Function0 thirdHandler, Function0 fourthHandler, Function0 fifthHandler, Modifier modifier, int flags) {
        this.variant = 0;
        this.target = state;
        this.onSelect = onSelect;
        this.action = action;
        this.firstHandler = firstHandler;
        this.secondHandler = secondHandler;
        this.thirdHandler = thirdHandler;
        this.fourthHandler = fourthHandler;
        this.fifthHandler = fifthHandler;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                SummaryPreferenceUiState state = (SummaryPreferenceUiState) this.target;
                Function0 firstClick = (Function0) this.firstHandler;
                Function0 secondClick = (Function0) this.secondHandler;
                Function0 thirdClick = (Function0) this.thirdHandler;
                Function0 fourthClick = (Function0) this.fourthHandler;
                Function0 fifthClick = (Function0) this.fifthHandler;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updatedFlags = ComposeHelper.updateFlags(12582913);
                SummaryScreenKt.RequirementsScreen(state, this.onSelect, this.action, firstClick, secondClick, thirdClick, fourthClick, fifthClick, this.modifier, composer, updatedFlags);
                break;
            }

            // Runs for variant 1, the only other value either constructor sets.
            default: {
                DetailSpeakerSelection selection = (DetailSpeakerSelection) this.target;
                Function1 firstChange = (Function1) this.firstHandler;
                Function1 secondChange = (Function1) this.secondHandler;
                Function1 thirdChange = (Function1) this.thirdHandler;
                Function1 fourthChange = (Function1) this.fourthHandler;
                Function1 fifthChange = (Function1) this.fifthHandler;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updatedFlags = ComposeHelper.updateFlags(100663297);
                SpeakerListKt.ParticipantsContent(selection, this.onSelect, firstChange, secondChange, thirdChange, fourthChange, fifthChange, this.action, this.modifier, composer, updatedFlags);
                break;
            }
        }
        // Both branches fall through here, so the result is Unit whichever composable ran.
        return Unit.INSTANCE;
    }
}
