/*
 * Compose item content for one swipeable card row in a lazy list. On each run that isn't skipped
 * it builds a full-width modifier and passes it, with the item scope, to z3.a_2.a. It then caches
 * four callback wrappers in composer slots. InvokeWithArgument variant 2, BoundCallback variant 1
 * and BooleanEventAdapter variant 0 are each bound to the card. d5.CardCallbackForwarder variant 2
 * wraps the dismiss callback. These go to ZenvoVioItems.SwipeItem with the card, onMore and both
 * animation scopes.
 */
package app.cardlist;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import app.zenvovio.ZenvoVioItems;

import app.card.Card;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Composable body drawing one card as a ZenvoVioItems.SwipeItem aligned within the given scope.
 */
public final class ComposeLayoutLambda implements Function2 {
    /**
     * Used only to build the aligned modifier; it is not passed to SwipeItem.
     */
    public final androidx.compose.foundation.lazy.LazyItemScope $$scaffold;
    public final Card $item;
    public final Function1 $onClick;
    public final Function2 $content;
    public final Function3 $header;
    public final Function1 $onDismiss;
    public final Function1 $onMore;
    /**
     * Despite its name, this holds the shared transition scope. It is passed to SwipeItem
     * unchanged.
     */
    public final androidx.compose.animation.SharedTransitionScope $modifier;
    /**
     * Despite its name, this holds the animated visibility scope. It is passed to SwipeItem
     * unchanged.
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
            // A fraction of 1.0f requests the whole available width.
            Modifier m = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(Modifier.Companion, 1.0f);
            Modifier align = z3.a_2.a($$scaffold, m);
            Function1 function1 = $onClick;
            Card card = $item;
            // changed compares the callback with equals, and changedInstance compares the card by
            // identity. The | keeps both calls running so each uses its slot.
            boolean changed = composer.changed(function1) | composer.changedInstance(card);
            // Each wrapper is rebuilt only when its callback or the card changed, or when the slot
            // holds Composer.Empty. Otherwise the remembered instance is reused and keeps its identity.
            // These remember blocks take slots by position, so their order must stay fixed.
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new InvokeWithArgument(function1, card, 2);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 function0 = (Function0) rememberedValue;
            Function2 function2 = $content;
            boolean changed2 = composer.changed(function2) | composer.changedInstance(card);
            Object rememberedValue2 = composer.rememberedValue();
            if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = new BoundCallback(function2, card, 1);
                composer.updateRememberedValue(rememberedValue2);
            }
            Function1 function12 = (Function1) rememberedValue2;
            Function3 function3 = $header;
            // The header wrapper is keyed like the first two. A new Card instance rebuilds all
            // three card-bound wrappers together.
            boolean changed3 = composer.changed(function3) | composer.changedInstance(card);
            Object rememberedValue3 = composer.rememberedValue();
            if (changed3 || rememberedValue3 == Composer.Companion.getEmpty()) {
                rememberedValue3 = new BooleanEventAdapter(function3, card, 0);
                composer.updateRememberedValue(rememberedValue3);
            }
            Function2 function22 = (Function2) rememberedValue3;
            Function1 function13 = $onDismiss;
            // Keyed on the dismiss callback alone because the forwarder is not given the card.
            boolean changed4 = composer.changed(function13);
            Object rememberedValue4 = composer.rememberedValue();
            if (changed4 || rememberedValue4 == Composer.Companion.getEmpty()) {
                rememberedValue4 = new d5.CardCallbackForwarder(2, function13);
                composer.updateRememberedValue(rememberedValue4);
            }
            // onMore is passed without being remembered. false and 0L are fixed arguments, and no
            // caller value reaches them.
            ZenvoVioItems.SwipeItem(card, function0, function12, function22, align, false, (Function1) rememberedValue4, $onMore, $modifier, $theme, 0L, composer, 0, 2144);
        }
        return Unit.INSTANCE;
    }

    public ComposeLayoutLambda(androidx.compose.foundation.lazy.LazyItemScope scope, Card card, Function1 function1, Function2 function2, Function3 function3, Function1 function12, Function1 function13, androidx.compose.animation.SharedTransitionScope modifier, androidx.compose.animation.AnimatedVisibilityScope theme) {
        this.$$scaffold = scope;
        this.$item = card;
        this.$onClick = function1;
        this.$content = function2;
        this.$header = function3;
        this.$onDismiss = function12;
        this.$onMore = function13;
        this.$modifier = modifier;
        this.$theme = theme;
    }
}
