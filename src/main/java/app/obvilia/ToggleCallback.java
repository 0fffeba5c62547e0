/*
 * A zero-argument callback that calls the stored Function2 with the stored FunctionData and the
 * index boxed as an Integer. This lets one Function2 serve many items, each fixing its own index.
 */
package app.obvilia;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleCallback implements Function0 {
    public final int index;
    public final Function2 callback;
    public final FunctionData data;

    public ToggleCallback(Function2 function2, FunctionData function0, int i) {
        this.callback = function2;
        this.data = function0;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        this.callback.invoke(this.data, Integer.valueOf(this.index));
        return Unit.INSTANCE;
    }
}
