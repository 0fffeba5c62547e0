/*
 * Action for one product option. When enable is false, it stores a new set in selectedIds with the
 * option's id added or removed, depending on add. When enable is true, nothing changes. Storing a
 * new set, not mutating the old one, is what lets observers of the MutableState see the change.
 */
package app.feedback;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import java.util.Set;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

// Adds or removes the option's id in the selected-ids state, unless disabled.
public final class ToggleOptionTask implements Function0 {
    public final boolean enable;   // when true the selection is left unchanged
    public final boolean add;
    public final ProductOption option;
    public final MutableState selectedIds;

    public ToggleOptionTask(boolean enable, boolean add, ProductOption option, MutableState selectedIds) {
        this.enable = enable;
        this.add = add;
        this.option = option;
        this.selectedIds = selectedIds;
    }

    @Override
    public Object invoke() {
        int oid = option.optionId;
        if (!this.enable) {
            if (this.add) {
                // Adding an id that is already present stores an equal set.
                selectedIds.setValue(SetsKt.plus((Set) selectedIds.getValue(), Integer.valueOf(oid)));
            } else {
                // Example: selection {1, 4} minus id 4 gives {1}. Removing an absent id leaves the
                // contents unchanged.
                selectedIds.setValue(SetsKt.minus((Set) selectedIds.getValue(), Integer.valueOf(oid)));
            }
        }
        return Unit.INSTANCE;
    }
}
