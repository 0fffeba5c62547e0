/*
 * Composable lambda that draws the recording header: invoke takes the Composer and passes the
 * captured card item, summary-card flag, card size, speaker long-click callback and modifier to
 * DetailV2ScreenKt.showRecordingHeader.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function1;

import androidx.compose.ui.Modifier;

import kotlin.Unit;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class CardItemContent implements Function2 {
    public final CardItem item;
    public final boolean showRecordingSummaryCardView;
    public final float showRecordingSummaryCardSize;
    public final Function1 onSpeakerLongClicked;
    public final Modifier modifier;

    /**
     * The trailing int is taken but not kept; only the five display arguments reach invoke.
     */
    public CardItemContent(CardItem cardItem, boolean z, float f, Function1 function1, Modifier modifier2, int i) {
        this.item = cardItem;
        this.showRecordingSummaryCardView = z;
        this.showRecordingSummaryCardSize = f;
        this.onSpeakerLongClicked = function1;
        this.modifier = modifier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The flags passed on come from a fixed constant run through updateChangedFlags, not from
        // the Integer the caller supplies.
        int iG = RecomposeScopeImplKt.updateChangedFlags(24577);
        DetailV2ScreenKt.showRecordingHeader(this.item, this.showRecordingSummaryCardView, this.showRecordingSummaryCardSize, this.onSpeakerLongClicked, this.modifier, composer, iG);
        return Unit.INSTANCE;
    }
}
