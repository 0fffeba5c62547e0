/*
 * Captures every argument of one audioPlayerSlider call so that call can be replayed later with
 * only a composer. invoke ignores its second argument, rebuilds the two flag words from the stored
 * ones, and forwards the stored values in constructor order, so the constructor's parameter order
 * has to line up with the slider's parameter order.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function1;

public final class ContentComposable implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier state;
    public final boolean enabled;
    public final boolean showBorder;
    public final float width;
    public final float height;
    public final float value;
    public final kotlin.jvm.functions.Function0 onConfirm;
    public final kotlin.jvm.functions.Function0       onDismiss;
    public final Function1 onChange;
    public final Function1 onSelect;
    public final boolean interactive;
    /**
     * changed and changed1 are normalised through updateChangedFlags on every invoke, while
     * defaults reaches the slider exactly as stored.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;
    public ContentComposable(androidx.compose.ui.Modifier state, boolean enabled, boolean showBorder, float width, float height, float value, kotlin.jvm.functions.Function0 onConfirm, kotlin.jvm.functions.Function0 onDismiss, Function1 onChange, Function1 onSelect, boolean interactive, int changed, int changed1, int defaults) {
        super();
        this.state = state;
        this.enabled = enabled;
        this.showBorder = showBorder;
        this.width = width;
        this.height = height;
        this.value = value;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.onChange = onChange;
        this.onSelect = onSelect;
        this.interactive = interactive;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // Bit 0 is set before normalising, so a stored changed of 4 reaches updateChangedFlags as
        // 5; changed1 gets no such bit.
        int updatedChanged = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updatedChanged1 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        ComponentComposables.audioPlayerSlider(this.state, this.enabled, this.showBorder, this.width, this.height, this.value, this.onConfirm, this.onDismiss, this.onChange, this.onSelect, this.interactive, (androidx.compose.runtime.Composer) composer, updatedChanged, updatedChanged1, this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
