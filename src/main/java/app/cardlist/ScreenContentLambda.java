/*
 * Composable lambda that renders CardListScreen.CardCategoryContent for a captured Card. The
 * one-argument constructor sets variant 1, which lets the composer skip work. The two-argument
 * constructor ignores its int and sets variant 0, which always renders and passes d5.t_2.G(1) as
 * the last argument.
 */
package app.cardlist;

import app.card.Card;

public final class ScreenContentLambda implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final Card $card;

    public ScreenContentLambda(Card card) {
        this.variant = 1;
        this.$card = card;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Card card = this.$card;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
        switch (this.variant) {
            case 0:
                ((Number) p2).intValue();
                CardListScreen.CardCategoryContent(card, composer, d5.t_2.G(1));
                return unit;
            default:
                int intValue = ((Number) p2).intValue();
                // shouldExecute gets whether p2's low two bits differ from 2, plus p2's bit 0. For
                // example, p2 = 2 gives false and 0. When it returns false, skipToGroupEnd keeps
                // the earlier output instead of composing again.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    CardListScreen.CardCategoryContent(card, composer, 0);
                    return unit;
                }
                composer.skipToGroupEnd();
                return unit;
        }
    }

    public ScreenContentLambda(Card card, int i) {
        this.variant = 0;
        this.$card = card;
    }
}
