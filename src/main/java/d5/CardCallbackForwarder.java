package d5;

import kotlin.jvm.functions.Function1;

/**
 * The app's one-argument forwarding lambdas that the minified build merged into this class (R8
 * placed the group in the Compose runtime's package): a row's card callback handed on as the
 * item's own click slot ({@code { card -> callback(card) }}). Every caller (StatusCardLambda 4/5,
 * CardCategoryContent 6-8, DialogContentLambda 3, ComposeLayoutLambda 2) wraps a Function1 that
 * takes the row's card; {@code kind} only tells the call sites apart.
 */
public final class CardCallbackForwarder implements Function1 {
    public final int kind;
    public final Function1 action;

    public CardCallbackForwarder(int kind, Function1 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public Object invoke(Object argument) {
        return this.action.invoke(argument);
    }
}
