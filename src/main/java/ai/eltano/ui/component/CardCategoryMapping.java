/*
 * Captures a modifier, two flags and a changed mask, and when invoked with a Composer it re-runs
 * ComponentComposables.mainRecordButton with those same values, returning kotlin.Unit.INSTANCE.
 */
package ai.eltano.ui.component;

public final class CardCategoryMapping implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier modifier;
    public final boolean active;
    public final boolean enabled;
    public final int changed;

    public CardCategoryMapping(androidx.compose.ui.Modifier modifier, boolean active, boolean enabled, int changed) {
        this.modifier = modifier;
        this.active = active;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // changed | 1 sets the lowest bit before G receives it, e.g. a stored 4 becomes 5. The
        // second argument is unboxed only for its cast, so a null or non-Integer value there
        // throws.
        ComponentComposables.mainRecordButton(this.modifier, this.active, this.enabled, composer, d5.t_2.G(this.changed | 1));
        return kotlin.Unit.INSTANCE;
    }
}
