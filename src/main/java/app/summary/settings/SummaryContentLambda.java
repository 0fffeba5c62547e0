/*
 * Captures arguments for one of two composable calls and replays that call when invoked with a
 * Composer and an Integer. Variant 0 calls SummaryScreenKt.SummaryContent and variant 1 calls
 * SpeakerListKt.ParticipantsSheet. Each constructor fills the six generic value slots in its own
 * order, so invoke must read every argument back from the slot its variant's constructor used. Any
 * other variant throws IllegalStateException instead of composing.
 */
package app.summary.settings;

import ai.eltano.ui.detail.DetailSpeakerSelection;

import app.speaker.SpeakerListKt;


import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import androidx.compose.ui.Modifier;



public final class SummaryContentLambda implements Function2 {

    // 0 builds the summary content, 1 the participants sheet, 2 the detail content.
    public final int variant;

    /**
     * Holds the String text for variant 0 and the DetailSpeakerSelection for variant 1.
     */
    public final Object subject;

    /**
     * Passed third to SummaryContent but second to ParticipantsSheet.
     */
    public final Function1 callback;

    /**
     * The six value slots carry no fixed meaning; for example, thirdValue holds the
     * SummaryPreferenceUiState in variant 0 but the third change handler in variant 1.
     */
    public final Object firstValue;

    public final Object secondValue;

    public final Object thirdValue;

    public final Object fourthValue;

    public final Object fifthValue;

    /**
     * First click handler in variant 0, dismiss handler in variant 1.
     */
    public final Object sixthValue;

    /**
     * Slots are not filled in argument order: state goes to thirdValue, onFirstClick to
     * sixthValue, onSecondClick to fourthValue and modifier to fifthValue. The case 0 branch reads
     * each from those same slots, so changing one side requires changing the other.
     */
    public SummaryContentLambda(String text, SummaryPreferenceUiState state, Function1 callback, Function1 onFirstChange, Function1 onSecondChange, Function0 onFirstClick, Function0 onSecondClick, Modifier modifier, int flags) {
        this.variant = 0;
        this.subject = text;
        this.thirdValue = state;
        this.callback = callback;
        this.firstValue = onFirstChange;
        this.secondValue = onSecondChange;
        this.sixthValue = onFirstClick;
        this.fourthValue = onSecondClick;
        this.fifthValue = modifier;
    }

    /**
     * Fills the slots in argument order, first through sixth, and captures no Modifier.
     */
    public SummaryContentLambda(DetailSpeakerSelection selection, Function1 callback, Function1 onFirstChange, Function1 onSecondChange, Function1 onThirdChange, Function1 onFourthChange, Function1 onFifthChange, Function0 onDismiss, int flags) {
        this.variant = 1;
        this.subject = selection;
        this.callback = callback;
        this.firstValue = onFirstChange;
        this.secondValue = onSecondChange;
        this.thirdValue = onThirdChange;
        this.fourthValue = onFourthChange;
        this.fifthValue = onFifthChange;
        this.sixthValue = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                String text = (String) this.subject;
                // Read from thirdValue, where the variant 0 constructor stored it.
                SummaryPreferenceUiState state = (SummaryPreferenceUiState) this.thirdValue;
                Function1 onFirstChange = (Function1) this.firstValue;
                Function1 onSecondChange = (Function1) this.secondValue;
                Function0 onFirstClick = (Function0) this.sixthValue;
                Function0 onSecondClick = (Function0) this.fourthValue;
                Modifier modifier = (Modifier) this.fifthValue;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updatedFlags = ComposeHelper.updateFlags(1);
                SummaryScreenKt.SummaryContent(text, state, this.callback, onFirstChange, onSecondChange, onFirstClick, onSecondClick, modifier, composer, updatedFlags);
                break;
            }

            case 1: {
                DetailSpeakerSelection selection = (DetailSpeakerSelection) this.subject;
                Function1 onFirstChange = (Function1) this.firstValue;
                Function1 onSecondChange = (Function1) this.secondValue;
                Function1 onThirdChange = (Function1) this.thirdValue;
                Function1 onFourthChange = (Function1) this.fourthValue;
                Function1 onFifthChange = (Function1) this.fifthValue;
                Function0 onDismiss = (Function0) this.sixthValue;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updatedFlags = ComposeHelper.updateFlags(1);
                // No modifier is passed, since the variant 1 constructor captures none.
                SpeakerListKt.ParticipantsSheet(selection, this.callback, onFirstChange, onSecondChange, onThirdChange, onFourthChange, onFifthChange, onDismiss, composer, updatedFlags);
                break;
            }

            // The default case served variant 2, the restart of material3's date picker month list (a library
            // composable merged in here by R8; the served material3 restarts its own), so nothing builds it.
            default:
                // Both constructors set only 0 or 1, so this branch is not reached through them.
                throw new IllegalStateException("SummaryContentLambda variant " + this.variant);
        }
        return Unit.INSTANCE;
    }
}
