/*
 * Zero-argument callback that passes its captured Card to a one-argument action and returns Unit.
 * The constructor's int is stored as variant, but every branch, cases 0 through 15 and default,
 * makes the same call, so the variant never changes what happens.
 */
package app.cardlist;

import kotlin.jvm.functions.Function1;
import app.card.Card;

public final class InvokeWithArgument implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final Card $item;
    public final Function1 $action;

    /**
     * Arguments come in the order action, card, variant, while the fields are assigned by name in
     * a different order.
     */
    public InvokeWithArgument(Function1 function1, Card card, int i) {
        this.variant = i;
        this.$action = function1;
        this.$item = card;
    }

    @Override
    public final Object invoke() {
        Card card = this.$item;
        Function1 function1 = this.$action;
        // For example, variant 3 runs case 3 and variant 40 falls to default, and both call
        // function1.invoke(card) exactly as any other value would, negatives included.
        switch (this.variant) {
            case 0:
                // Whatever the action returns is discarded and Unit is returned instead.
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 1:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 2:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 3:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 4:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 5:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 6:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 7:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 8:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 9:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 10:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 11:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 12:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 13:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 14:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            case 15:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
            default:
                function1.invoke(card);
                return kotlin.Unit.INSTANCE;
        }
    }
}
