/*
 * Binds a CreateCardQueue to a Function1 so it can be passed where a no-argument callback is
 * expected. Each invoke hands the same queue to the callback and returns kotlin.Unit.INSTANCE,
 * dropping whatever the callback returned; both variants do the same.
 */
package ai.eltano.ui.main.composable;

import ai.eltano.websocket.model.CreateCardQueue;

import kotlin.jvm.functions.Function1;

public final class QueueCardCallback implements kotlin.jvm.functions.Function0 {
    public final int variant;

    public final Function1 callback;

    public final CreateCardQueue queue;

    public QueueCardCallback(Function1 function1, CreateCardQueue createCardQueue, int variant) {
        this.variant = variant;
        this.callback = function1;
        this.queue = createCardQueue;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.callback.invoke(this.queue);
                return kotlin.Unit.INSTANCE;
            default:
                this.callback.invoke(this.queue);
                return kotlin.Unit.INSTANCE;
        }
    }
}
