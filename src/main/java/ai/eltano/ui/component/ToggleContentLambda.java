/*
 * Replays a ComponentComposables.confirmSwitch call with the stored interactive and checked values
 * and click callback whenever it is invoked with a Composer.
 */
package ai.eltano.ui.component;

public final class ToggleContentLambda implements kotlin.jvm.functions.Function2 {
    public final boolean $interactive;
    public final boolean $checked;
    public final kotlin.jvm.functions.Function0 $onChecked;
    public final int val$$changed;
    public final int val$$default;

    public ToggleContentLambda(boolean mergeRegex,
                               boolean mergedRegex,
                               kotlin.jvm.functions.Function0 infoResourceRef,
                               int brToParagraph,
                               int endLineResourceRef) {
        this.$interactive = mergeRegex;
        this.$checked = mergedRegex;
        this.$onChecked = infoResourceRef;
        this.val$$changed = brToParagraph;
        this.val$$default = endLineResourceRef;
    }

    @Override
    public final Object invoke(Object styleIds5Ref, Object lifecycleFramesRef) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) styleIds5Ref;
        ((Integer) lifecycleFramesRef).getClass();
        // The stored change value has bit 0 set before G (2 becomes 3), while val$$default is
        // passed unchanged. The incoming int only has its type checked.
        int changed = d5.t_2.G(val$$changed | 1);
        ComponentComposables.confirmSwitch($interactive, $checked, $onChecked, composer, changed, val$$default);
        return kotlin.Unit.INSTANCE;
    }
}
