/*
 * Zero-argument function that calls a captured one-argument callback with a captured Card. Every
 * value of type reaches a branch that does the same thing: it invokes the callback when it is
 * non-null and returns Unit, so a null callback makes the call a no-op.
 */
package app.zenvovio;

import app.card.Card;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class CallbackInvoker implements Function0 {

    /**
     * Selects the branch in invoke; it does not change the outcome.
     */
    public final int type;
    public final Card argument;
    public final Function1 callback;

    public CallbackInvoker(Function1 function1, Card card, int i) {
        this.type = i;
        this.callback = function1;
        this.argument = card;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                Function1 onStart = this.callback;
                if (onStart != null) {
                    onStart.invoke(this.argument);
                }
                return Unit.INSTANCE;
            case 1:
                Function1 onSwipe = this.callback;
                if (onSwipe != null) {
                    onSwipe.invoke(this.argument);
                }
                return Unit.INSTANCE;
            default:
                Function1 onSwipe2 = this.callback;
                if (onSwipe2 != null) {
                    onSwipe2.invoke(this.argument);
                }
                return Unit.INSTANCE;
        }
    }
}
