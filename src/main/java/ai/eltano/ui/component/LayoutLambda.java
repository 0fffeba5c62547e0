/*
 * A Function2 that repeats FirmwareUpdateScreenKt.UpgradeIcon with the stored size, enabled,
 * visible and weight values. The change flags come from $$changed with its low bit set.
 */
package ai.eltano.ui.component;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LayoutLambda implements Function2 {
    public final int $size;
    public final boolean $enabled;
    public final boolean $visible;
    public final float $weight;
    public final int $$changed;

    public LayoutLambda(int size, boolean enabled, boolean visible, float weight, int changed) {
        this.$size = size;
        this.$enabled = enabled;
        this.$visible = visible;
        this.$weight = weight;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // Example: a $$changed of 4 becomes 5 before updateChangedFlags.
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        FirmwareUpdateScreenKt.UpgradeIcon(this.$size, this.$enabled, this.$visible, this.$weight, (Composer) obj, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
