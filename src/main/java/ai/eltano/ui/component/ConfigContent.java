/*
 * Holds the arguments of ComponentComposables.recordButton and replays them when invoked with a
 * Composer, so the same button can be composed again from the stored values.
 */
package ai.eltano.ui.component;

public final class ConfigContent implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier $modifier;
    public final int $$changed;
    public final int $$default;
    public final boolean $enabled;
    public final String $label;
    public final boolean $selected;

    public ConfigContent(androidx.compose.ui.Modifier modifier, boolean z, boolean z2, String str, int i, int i2) {
        this.$modifier = modifier;
        this.$enabled = z;
        this.$selected = z2;
        this.$label = str;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // $$changed is ORed with 1 before d5.t_2.G, so its low bit is always set, while $$default
        // goes through unchanged. The Integer argument is unboxed but not used.
        ComponentComposables.recordButton(this.$modifier, this.$enabled, this.$selected, this.$label, composer, d5.t_2.G(this.$$changed | 1), this.$$default);
        return kotlin.Unit.INSTANCE;
    }
}
