package app.summary.settings;

import ai.eltano.ui.detail.DetailSpeakerSelection;

import app.calendar.LocaleFormatter;
import app.speaker.SpeakerListKt;

import chars.TextSource;

import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import upload.UploadRepository;

import components.ClearQueueAction;
import components.DetailUiState;
import components.ListState;
import ui.sheet.state.UiState;

/**
 * Three screens share six untyped slots. Each constructor fills them in its own order, and the
 * matching case must read each slot back with the same mapping.
 */
public final class SummaryContentLambda implements Function2 {

    // 0 builds the summary content, 1 the participants sheet, 2 the detail content.
    public final int variant;

    public final Object subject;

    public final Function1 callback;

    public final Object firstValue;

    public final Object secondValue;

    public final Object thirdValue;

    public final Object fourthValue;

    public final Object fifthValue;

    public final Object sixthValue;

    /**
     * Variant 2 slots: first holds textSource, second listState, third localeFormatter, fourth
     * uiState, fifth uploadRepository, sixth clearQueueAction. The flags argument is dropped in
     * all three constructors.
     */
    public SummaryContentLambda(Long value, Function1 callback, LocaleFormatter localeFormatter, TextSource textSource, ListState listState, ClearQueueAction clearQueueAction, UiState uiState, UploadRepository uploadRepository, int flags) {
        this.variant = 2;
        this.subject = value;
        this.callback = callback;
        this.thirdValue = localeFormatter;
        this.firstValue = textSource;
        this.secondValue = listState;
        this.sixthValue = clearQueueAction;
        this.fourthValue = uiState;
        this.fifthValue = uploadRepository;
    }

    /**
     * Variant 0 slots: third holds state, first and second the change callbacks, sixth the first
     * click, fourth the second click, fifth the modifier.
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
     * Variant 1 fills the slots in parameter order, with onDismiss in sixth.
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
        // A slot moved in a constructor without the same change here fails only when invoke runs,
        // as a ClassCastException. Construction still succeeds.
        switch (this.variant) {
            case 0: {
                String text = (String) this.subject;
                SummaryPreferenceUiState state = (SummaryPreferenceUiState) this.thirdValue;
                Function1 onFirstChange = (Function1) this.firstValue;
                Function1 onSecondChange = (Function1) this.secondValue;
                Function0 onFirstClick = (Function0) this.sixthValue;
                Function0 onSecondClick = (Function0) this.fourthValue;
                Modifier modifier = (Modifier) this.fifthValue;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // All three branches use the fixed flags value 1 and ignore the incoming Integer.
                // Its unboxing only makes a null or non-Integer argument throw.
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
                SpeakerListKt.ParticipantsSheet(selection, this.callback, onFirstChange, onSecondChange, onThirdChange, onFourthChange, onFifthChange, onDismiss, composer, updatedFlags);
                break;
            }

            // The default case serves variant 2. A null subject survives the Long cast and reaches
            // DetailContent unchanged.
            default: {
                Long value = (Long) this.subject;
                Function1 onSelect = this.callback;
                LocaleFormatter localeFormatter = (LocaleFormatter) this.thirdValue;
                TextSource textSource = (TextSource) this.firstValue;
                ListState listState = (ListState) this.secondValue;
                ClearQueueAction clearQueueAction = (ClearQueueAction) this.sixthValue;
                UiState uiState = (UiState) this.fourthValue;
                UploadRepository uploadRepository = (UploadRepository) this.fifthValue;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updatedFlags = ComposeHelper.updateFlags(1);
                DetailUiState.DetailContent(value, onSelect, localeFormatter, textSource, listState, clearQueueAction, uiState, uploadRepository, composer, updatedFlags);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
