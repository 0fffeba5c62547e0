/*
 * Shows a composable for a string and a modifier. Variant 0 calls ComponentComposables.remoteImage
 * and any other variant calls b1.a_2.j, each with a fixed mask.
 */
package ai.eltano.ui.component;

public final class ItemSelectionCallback implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final String component;
    public final androidx.compose.ui.Modifier settings;

    /**
     * The third int is ignored and the fourth becomes variant.
     */
    public ItemSelectionCallback(String url, androidx.compose.ui.Modifier modifier, int i, int i2) {
        this.variant = i2;
        this.component = url;
        this.settings = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // The fixed mask is 49 here and 1 in the other branch; neither depends on flags
                // from the caller.
                ComponentComposables.remoteImage(this.component, this.settings, composer, d5.t_2.G(49));
                break;
            default:
                b1.a_2.j(this.component, this.settings, composer, d5.t_2.G(1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
