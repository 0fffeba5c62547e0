/*
 * Compose restart lambda that calls FeedbackComposables.ShareLogsToggle again with the enable, add
 * and callback values captured at construction.
 */
package app.feedback;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

// Calls FeedbackComposables.ShareLogsToggle with the captured arguments.
public final class OptionCallback implements Function2 {
    public final boolean enable;
    public final boolean add;
    public final Function1 callback;

    public OptionCallback(boolean enable, boolean add, Function1 callback, int mask) {
        this.enable = enable;
        this.add = add;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        final Composer $composer = (Composer) p1;
        ((Integer) p2).getClass();
        // The changed-flags come from the fixed 0x181, not from the incoming Integer. That
        // Integer's value is only null-checked.
        final int $default = RecomposeScopeImplKt.updateChangedFlags(0x181); // 385
        FeedbackComposables.ShareLogsToggle(this.enable, this.add, this.callback, $composer, $default);
        return Unit.INSTANCE;
    }
}
