/*
 * Binds an int to a one-argument function so it can run later as a no-argument Function0. invoke
 * boxes the value, passes it to callback and returns Unit.
 */
package ai.eltano.ui.markdown;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class MarkdownIntegerAction implements kotlin.jvm.functions.Function0 {
    public final Function1 callback;
    public final int value;

    @Override
    public final Object invoke() {
        Integer boxed = value;
        callback.invoke(boxed);
        return Unit.INSTANCE;
    }

    public MarkdownIntegerAction(int i, Function1 function1) {
        this.callback = function1;
        this.value = i;
    }
}
