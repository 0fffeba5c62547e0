/*
 * Compose content that draws one card as a grid cell through CardGridContent.cardGrid. It caches
 * three wrappers in composer slots. InvokeWithArgument variant 5 and BoundCallback variant 3 are
 * each keyed on their callback and the card. d5.CardCallbackForwarder variant 3 is keyed on the
 * long-click callback alone. onSwipe and the two animation scopes pass through unremembered, and
 * false is passed as a fixed argument.
 */
package app.cardlist;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import app.card.Card;

import app.imagepreview.CardGridContent;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DialogContentLambda implements Function2 {
    public final Card $item;
    public final Function1 $onClick;
    public final Function2 $content;
    public final Function1 $onLongClick;
    public final Function1 $onSwipe;
    /**
     * Despite its name, this holds the shared transition scope; it is passed through as is.
     */
    public final androidx.compose.animation.SharedTransitionScope $modifier;
    /**
     * Despite its name, this holds the animated visibility scope; it is passed through as is.
     */
    public final androidx.compose.animation.AnimatedVisibilityScope $theme;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int i = ((Number) obj2).intValue();
        // The body is skipped when the low two bits of the change mask are exactly 2 and the
        // composer allows skipping.
        if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
            composer.skipToGroupEnd();
        } else {
            Function1 function1 = $onClick;
            Card card = $item;
            // changed uses equals on the callback, and changedInstance uses identity on the card.
            // The | keeps both calls running so each uses its slot.
            boolean changed = composer.changed(function1) | composer.changedInstance(card);
            // These three remember blocks take slots by position. Adding, removing or reordering
            // one shifts which cached value the later blocks read.
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new InvokeWithArgument(function1, card, 5);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 function0 = (Function0) rememberedValue;
            Function2 function2 = $content;
            boolean changed2 = composer.changed(function2) | composer.changedInstance(card);
            Object rememberedValue2 = composer.rememberedValue();
            if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = new BoundCallback(function2, card, 3);
                composer.updateRememberedValue(rememberedValue2);
            }
            Function1 function12 = (Function1) rememberedValue2;
            Function1 function13 = $onLongClick;
            // Keyed only on the long-click callback, so a new card with the same callback reuses
            // the cached forwarder.
            boolean changed3 = composer.changed(function13);
            Object rememberedValue3 = composer.rememberedValue();
            if (changed3 || rememberedValue3 == Composer.Companion.getEmpty()) {
                rememberedValue3 = new d5.CardCallbackForwarder(3, function13);
                composer.updateRememberedValue(rememberedValue3);
            }
            // onSwipe is not remembered, so its identity reaches cardGrid exactly as the caller
            // supplied it.
            CardGridContent.cardGrid(card, function0, function12, false, (Function1) rememberedValue3, $onSwipe, $modifier, $theme, composer, 0, 24);
        }
        return Unit.INSTANCE;
    }

    public DialogContentLambda(Card card, Function1 function1, Function2 function2, Function1 function12, Function1 function13, androidx.compose.animation.SharedTransitionScope modifier, androidx.compose.animation.AnimatedVisibilityScope theme) {
        this.$item = card;
        this.$onClick = function1;
        this.$content = function2;
        this.$onLongClick = function12;
        this.$onSwipe = function13;
        this.$modifier = modifier;
        this.$theme = theme;
    }
}
