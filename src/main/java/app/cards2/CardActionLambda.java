/*
 * Restart lambda for DiscussInput. When invoked with a Composer and an int, it calls DiscussInput
 * again with every argument captured at construction, so a recomposition can redraw the input with
 * the same values.
 */
package app.cards2;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CardActionLambda implements Function2 {
    public final String text;
    public final AskState askState;
    public final String extraText;
    public final androidx.compose.ui.Modifier modifier;
    public final boolean enabled;
    public final Long itemId;
    public final boolean showCards;
    public final Function1 onSend;
    public final Function0 onAction;
    public final int changed;
    public final int defaults;

    public CardActionLambda(String str, AskState askState, String str2, androidx.compose.ui.Modifier modifier, boolean z, Long l, boolean z2, Function1 function1, Function0 function0, int i, int i2) {
        this.text = str;
        this.askState = askState;
        this.extraText = str2;
        this.modifier = modifier;
        this.enabled = z;
        this.itemId = l;
        this.showCards = z2;
        this.onSend = function1;
        this.onAction = function0;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        Integer num = (Integer) obj2;
        // Fails fast with NullPointerException when the second argument is null.
        num.getClass();
        // Sets the lowest bit of the captured changed flags before d5.t_2.G processes them.
        // Defaults pass through unchanged, so the call mirrors the original one.
        int updatedChanged = d5.t_2.G(this.changed | 1);
        DiscussComposeKt.DiscussInput(this.text, this.askState, this.extraText, this.modifier, this.enabled, this.itemId, this.showCards, this.onSend, this.onAction, composer, updatedChanged, this.defaults);
        return Unit.INSTANCE;
    }
}
