/*
 * Replays an uploadQueueItem call for one CreateCardQueue with a stored modifier and enabled flag,
 * handing it the composer supplied at invoke time. The second invoke argument is not read.
 */
package ai.eltano.ui.component;

import ai.eltano.websocket.model.CreateCardQueue;

public final class CreateCardQueueComposable implements kotlin.jvm.functions.Function2 {
    public final boolean enabled;
    /**
     * Picks the switch branch in invoke; it comes from the last constructor argument.
     */
    public final int index;
    public final CreateCardQueue queue;
    public final androidx.compose.ui.Modifier state;
    public CreateCardQueueComposable(CreateCardQueue queue, androidx.compose.ui.Modifier state, boolean enabled, int changed, int index) {
        super();
        this.index = index;
        this.queue = queue;
        this.state = state;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        androidx.compose.ui.Modifier modifier;
        int updatedChanged;
        // Case 0 and the default case make the identical call with 49 normalised by
        // updateChangedFlags, so every index gives the same rendering.
        switch(this.index) {
            case 0: {
                modifier = this.state;
                updatedChanged = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
                ComponentComposables.uploadQueueItem(this.queue, modifier, this.enabled, (androidx.compose.runtime.Composer) composer, updatedChanged);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                modifier = this.state;
                updatedChanged = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
                ComponentComposables.uploadQueueItem(this.queue, modifier, this.enabled, (androidx.compose.runtime.Composer) composer, updatedChanged);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
