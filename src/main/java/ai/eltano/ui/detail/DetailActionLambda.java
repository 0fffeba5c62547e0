/*
 * A two-argument function that takes a Composer and a change-flags number, then calls one of four
 * DetailV2ScreenKt composables, chosen by variant, with its three captured values. The first
 * constructor fixes variant 1. The second takes the variant from its last argument, and any value
 * other than 0, 1 or 2 reaches the progress-row branch. Every branch ignores the incoming flags
 * and sends its own fixed constant through ComposeHelper.updateChangedFlags.
 */
package ai.eltano.ui.detail;

import app.asr.TranscriptionException;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import runtime.ComposeHelper;

public final class DetailActionLambda implements Function2 {
    public final int variant;
    public final Object $cardItem;
    public final Object p2;
    public final Object p1;

    /**
     * The two callbacks are stored crosswise, function0 in p2 and function02 in p1. Case 1 reads
     * p2 before p1, so showTranscriptionFailure gets them in constructor order.
     */
    public DetailActionLambda(TranscriptionException transcriptionError, Function0 function0, Function0 function02, int i) {
        this.variant = 1;
        this.$cardItem = transcriptionError;
        this.p2 = function0;
        this.p1 = function02;
    }

    /**
     * Unlike the first constructor, obj2 goes to p1 and obj3 to p2. The variant comes from i2, and
     * i is not stored.
     */
    public DetailActionLambda(Object obj, Object obj2, Object obj3, int i, int i2) {
        this.variant = i2;
        this.$cardItem = obj;
        this.p1 = obj2;
        this.p2 = obj3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                DetailV2ScreenKt.showSpeakLanguageNames((List) this.$cardItem, (Function1) this.p1, (Function0) this.p2, composer, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                DetailV2ScreenKt.showTranscriptionFailure((TranscriptionException) this.$cardItem, (Function0) this.p2, (Function0) this.p1, composer2, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                DetailV2ScreenKt.showSpeakLanguagePicker((String) this.$cardItem, (Function1) this.p1, (Function0) this.p2, composer3, ComposeHelper.updateChangedFlags(385));
                return Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) obj;
                ((Number) obj2).intValue();
                // Any variant outside 0 to 2 lands here, so p2 must hold a Float or the cast
                // throws ClassCastException.
                DetailV2ScreenKt.showProgressRow((String) this.$cardItem, (String) this.p1, (Float) this.p2, composer4, ComposeHelper.updateChangedFlags(55));
                return Unit.INSTANCE;
        }
    }
}
