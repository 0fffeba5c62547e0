/*
 * Invoking this sets the shared expanded state to false. It then passes $text, boxed as a Float,
 * to $onSelect when that callback is non-null.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class DismissOnSelectAction implements Function0 {
    public final Function1 $onSelect;

    public final float $text;

    public final MutableState $expanded$delegate;

    public DismissOnSelectAction(Function1 function1, float f, MutableState mutableState) {
        this.$onSelect = function1;
        this.$text = f;
        this.$expanded$delegate = mutableState;
    }

    @Override
    public final Object invoke() {
        this.$expanded$delegate.setValue(false);
        // The state is cleared before this check, so the expanded state is reset even when the
        // callback is null.
        if (this.$onSelect != null) {
            this.$onSelect.invoke(Float.valueOf(this.$text));
        }
        return Unit.INSTANCE;
    }
}
