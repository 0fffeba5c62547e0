/*
 * Zero-argument callback that reports the captured card id to onCardRemoved only when scrollToTop
 * is false. When scrollToTop is true it just returns Unit.
 */
package app.cardlist;

import kotlin.jvm.functions.Function1;

public final class ConditionalCallback implements kotlin.jvm.functions.Function0 {
    public final int $cardId;
    public final Function1 $onCardRemoved;
    public final boolean $scrollToTop;

    public ConditionalCallback(int cardId, Function1 onCardRemoved, boolean scrollToTop) {
        this.$scrollToTop = scrollToTop;
        this.$onCardRemoved = onCardRemoved;
        this.$cardId = cardId;
    }

    @Override
    public final Object invoke() {
        if (!this.$scrollToTop) {
            // The id is boxed to Integer because Function1 takes an Object.
            this.$onCardRemoved.invoke(Integer.valueOf(this.$cardId));
        }
        return kotlin.Unit.INSTANCE;
    }
}
