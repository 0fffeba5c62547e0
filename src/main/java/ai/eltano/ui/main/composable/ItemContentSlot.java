/*
 * Wraps one queue item, its progress and two actions into a Compose content lambda. When the
 * runtime invokes it with a Composer, it draws UploadQueueItemKt.QueueItemCard with the stored
 * values. Both variants take the same path, so the variant does not change the output.
 */
package ai.eltano.ui.main.composable;

public final class ItemContentSlot implements kotlin.jvm.functions.Function2 {
    public final int $modifier;
    public final IdentifiedItem item;
    public final kotlin.jvm.functions.Function0 primaryAction;
    public final app.mapping.ProgressResult progress;
    public final kotlin.jvm.functions.Function0 secondaryAction;

    /**
     * Parameter order is item, progress, primary action, secondary action, and invoke passes them
     * on in that order, so swapping the two Function0 values swaps the card's actions.
     */
    public ItemContentSlot(IdentifiedItem identifiedItem, app.mapping.ProgressResult progress, kotlin.jvm.functions.Function0 primaryAction, kotlin.jvm.functions.Function0 secondaryAction, int flags, int variant) {
        this.$modifier = variant;
        this.item = identifiedItem;
        this.primaryAction = primaryAction;
        this.progress = progress;
        this.secondaryAction = secondaryAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$modifier) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // obj2 must be a non-null Integer, because the cast and getClass above throw
                // otherwise.
                int changed = d5.t_2.G(1);
                UploadQueueItemKt.QueueItemCard(this.item, this.progress, this.primaryAction, this.secondaryAction, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changed2 = d5.t_2.G(1);
                UploadQueueItemKt.QueueItemCard(this.item, this.progress, this.primaryAction, this.secondaryAction, composer, changed2);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
