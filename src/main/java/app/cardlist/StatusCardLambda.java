/*
 * Compose content for one card row that shows selection and processing status through
 * SpeakerItemsKt.SpeakerItem. Each run reads the selected-id set from observed State and checks
 * whether it holds the card's id. It also takes display status, overall progress and error type
 * from the presentation object. Two wrappers are cached in composer slots: one for the click,
 * bound to the card, and one around the long-click callback. onEdit and both animation scopes pass
 * through unchanged, alongside a fixed 0.0f and a full-width modifier.
 */
package app.cardlist;

import ai.eltano.service.model.DisplayStatus;
import ai.eltano.service.model.ErrorType;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import kotlin.Unit;

import app.card.Card;

import androidx.compose.ui.Modifier;

import app.imagepreview.SpeakerItemsKt;

import java.util.Set;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Composable body drawing one card as a SpeakerItem with its selection and upload status. The two
 * kinds differ only in the variant numbers given to InvokeWithArgument (8 or 11) and d5.CardCallbackForwarder (4 or
 * 5). Any kind other than 0 takes the second set.
 */
public final class StatusCardLambda implements Function2 {
    public final int kind;
    /**
     * Supplies the id tested against the selection set and is bound into the click wrapper.
     */
    public final Card $item;
    /**
     * Read on every run rather than remembered. Its three fields reach SpeakerItem exactly as
     * stored.
     */
    public final CardProcessingPresentation $status;
    public final Function1 $onClick;
    public final Function1 $onLongClick;
    public final Function1 $onEdit;
    /**
     * Despite its name, this holds the shared transition scope, passed to SpeakerItem unchanged.
     */
    public final androidx.compose.animation.SharedTransitionScope $modifier;
    /**
     * Despite its name, this holds the animated visibility scope, passed to SpeakerItem unchanged.
     */
    public final androidx.compose.animation.AnimatedVisibilityScope $theme;
    /**
     * Holds a Set of card ids. Reading it during composition makes this content recompose when the
     * selection changes.
     */
    public final State $isSelected$delegate;

    public StatusCardLambda(Card card, CardProcessingPresentation cardStatusResult, Function1 function1, Function1 function12, Function1 function13, androidx.compose.animation.SharedTransitionScope modifier, androidx.compose.animation.AnimatedVisibilityScope theme, State state, int i) {
        this.kind = i;
        this.$item = card;
        this.$status = cardStatusResult;
        this.$onClick = function1;
        this.$onLongClick = function12;
        this.$onEdit = function13;
        this.$modifier = modifier;
        this.$theme = theme;
        this.$isSelected$delegate = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                int i = ((Number) obj2).intValue();
                // The test is written the other way round from the sibling lambdas: the body runs
                // when shouldExecute is true and the group is skipped otherwise. The effect is the
                // same.
                if (composer.shouldExecute((i & 3) != 2, i & 1)) {
                    // contains compares with equals, so a card whose id is absent from the set
                    // draws as unselected.
                    boolean zContains = ((Set) this.$isSelected$delegate.getValue()).contains(this.$item.getId());
                    DisplayStatus displayStatus = this.$status.displayStatus;
                    // Passed boxed as a Float; it is never unboxed here.
                    Float progress = this.$status.overallProgress;
                    ErrorType errorType = this.$status.errorType;
                    // A fraction of 1.0f requests the full available width for the row.
                    Modifier modifierD = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(Modifier.Companion, 1.0f);
                    Function1 onClick = this.$onClick;
                    Card card = this.$item;
                    // changed uses equals on the callback, and changedInstance uses identity on
                    // the card. The | keeps both calls running so each uses its slot.
                    boolean changed = composer.changed(onClick) | composer.changedInstance(card);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new InvokeWithArgument(onClick, card, 8);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 function0 = (Function0) rememberedValue;
                    Function1 onLongClick = this.$onLongClick;
                    // Keyed only on the long-click callback, so a new card with the same callback
                    // keeps the cached forwarder.
                    boolean changed2 = composer.changed(onLongClick);
                    Object rememberedValue2 = composer.rememberedValue();
                    if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new d5.CardCallbackForwarder(4, onLongClick);
                        composer.updateRememberedValue(rememberedValue2);
                    }
                    // onEdit is passed straight through without being remembered. 0.0f is a fixed
                    // argument that no caller value changes.
                    SpeakerItemsKt.SpeakerItem(this.$item, function0, (Function1) rememberedValue2, this.$onEdit, zContains, displayStatus, progress, errorType, 0.0f, modifierD, this.$modifier, this.$theme, composer, 0, 48, 1036);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                int i = ((Number) obj2).intValue();
                // Reached by every kind other than 0, including negatives.
                if (composer.shouldExecute((i & 3) != 2, i & 1)) {
                    boolean zContains2 = ((Set) this.$isSelected$delegate.getValue()).contains(this.$item.getId());
                    DisplayStatus displayStatus2 = this.$status.displayStatus;
                    Float progress2 = this.$status.overallProgress;
                    ErrorType errorType2 = this.$status.errorType;
                    Modifier modifierD2 = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(Modifier.Companion, 1.0f);
                    Function1 onClick2 = this.$onClick;
                    Card card2 = this.$item;
                    // The click wrapper is keyed the same way as in branch 0, so a new Card
                    // instance rebuilds it.
                    boolean changed3 = composer.changed(onClick2) | composer.changedInstance(card2);
                    Object rememberedValue3 = composer.rememberedValue();
                    if (changed3 || rememberedValue3 == Composer.Companion.getEmpty()) {
                        rememberedValue3 = new InvokeWithArgument(onClick2, card2, 11);
                        composer.updateRememberedValue(rememberedValue3);
                    }
                    Function0 function02 = (Function0) rememberedValue3;
                    Function1 onLongClick2 = this.$onLongClick;
                    // Keyed on the long-click callback alone, as in branch 0.
                    boolean changed4 = composer.changed(onLongClick2);
                    Object rememberedValue4 = composer.rememberedValue();
                    if (changed4 || rememberedValue4 == Composer.Companion.getEmpty()) {
                        rememberedValue4 = new d5.CardCallbackForwarder(5, onLongClick2);
                        composer.updateRememberedValue(rememberedValue4);
                    }
                    // Same arguments as branch 0. Only the two wrappers differ, through their
                    // variant numbers.
                    SpeakerItemsKt.SpeakerItem(this.$item, function02, (Function1) rememberedValue4, this.$onEdit, zContains2, displayStatus2, progress2, errorType2, 0.0f, modifierD2, this.$modifier, this.$theme, composer, 0, 48, 1036);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
