/*
 * Adapts a two-argument callback taking an index and a Boolean into a three-argument call that
 * puts the captured Card first, then returns Unit.
 */
package app.cardlist;

import kotlin.jvm.functions.Function3;
import app.card.Card;

public final class BooleanEventAdapter implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final Function3 $onItemToggle;
    public final Card $card;

    public BooleanEventAdapter(Function3 function3, Card card, int i) {
        this.variant = i;
        this.$onItemToggle = function3;
        this.$card = card;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Card card = this.$card;
        Function3 function3 = this.$onItemToggle;
        // Variant 0 and every other value run identical code, so the constructor's int changes
        // nothing in the result.
        switch (this.variant) {
            case 0: {
                // p1 must be a Number, and its int value is boxed again as Integer. The Boolean
                // cast and getClass on p2 make a non-Boolean or null second argument fail before
                // function3 runs.
                int intValue = ((Number) p1).intValue();
                ((Boolean) p2).getClass();
                function3.invoke(card, Integer.valueOf(intValue), p2);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int intValue = ((Number) p1).intValue();
                ((Boolean) p2).getClass();
                function3.invoke(card, Integer.valueOf(intValue), p2);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
