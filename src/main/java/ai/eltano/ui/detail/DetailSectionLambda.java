/*
 * A function of a Composer that forwards captured arguments to DetailV2ScreenKt.showDetailContent
 * for variant 0 or to FeedbackComposables.FeedbackFormScreen for variant 1. Each constructor fixes
 * its own variant. The slots first to fifth carry card, state and view-model objects for the
 * detail content, but callbacks, lists and a string for the feedback form. The four function
 * fields and modifier keep the same types in both variants.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;
import ai.eltano.ui.detail.components.QuotaActionBarState;

import app.feedback.FeedbackComposables;

import androidx.compose.runtime.Composer;
import runtime.ComposeHelper;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DetailSectionLambda implements Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    /**
     * In variant 1, $onImageUnselect receives the Function1 that follows the first callback and
     * $onImageZoom the callback after it. FeedbackFormScreen reads them in that same order.
     */
    public final Function0 $onFetchGroupPicks;
    public final Function0 $onImageZoom;
    public final Function0 $onExpandedChange;
    public final Function1 $onImageUnselect;
    public final Modifier modifier;

    /**
     * The trailing int is not stored.
     */
    public DetailSectionLambda(Modifier modifier2, Function0 function0, Function1 function1, Function0 function02, Function0 function03, Function1 function12, Function1 function13, List list, List list2, String str, int i) {
        this.variant = 1;
        this.modifier = modifier2;
        this.$onFetchGroupPicks = function0;
        this.$onImageUnselect = function1;
        this.$onImageZoom = function02;
        this.$onExpandedChange = function03;
        this.first = function12;
        this.second = function13;
        this.third = list;
        this.fourth = list2;
        this.fifth = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Both branches ignore the incoming flags and send a fixed constant through
                // updateChangedFlags.
                DetailV2ScreenKt.showDetailContent((CardItem) this.first, (QuotaActionBarState) this.second, (AudioPlaybackViewModel) this.third, (DetailViewModel) this.fourth, (AudioPlaybackHandler) this.fifth, this.$onFetchGroupPicks, this.$onImageZoom, this.$onExpandedChange, this.$onImageUnselect, this.modifier, composer, ComposeHelper.updateChangedFlags(805306369));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                FeedbackComposables.FeedbackFormScreen(this.modifier, this.$onFetchGroupPicks, this.$onImageUnselect, this.$onImageZoom, this.$onExpandedChange, (Function1) this.first, (Function1) this.second, (List) this.third, (List) this.fourth, (String) this.fifth, composer2, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }

    public DetailSectionLambda(CardItem cardItem, QuotaActionBarState quotaActionBarState, AudioPlaybackViewModel audioPlaybackViewModel, DetailViewModel detailViewModel, AudioPlaybackHandler audioPlaybackHandler, Function0 function0, Function0 function02, Function0 function03, Function1 function1, Modifier modifier2, int i) {
        this.variant = 0;
        this.first = cardItem;
        this.second = quotaActionBarState;
        this.third = audioPlaybackViewModel;
        this.fourth = detailViewModel;
        this.fifth = audioPlaybackHandler;
        this.$onFetchGroupPicks = function0;
        this.$onImageZoom = function02;
        this.$onExpandedChange = function03;
        this.$onImageUnselect = function1;
        this.modifier = modifier2;
    }
}
