/*
 * Replays ComponentComposables.imageGallery when invoked with a Composer, using a captured list,
 * selected index, Function0, indicator flag and two masks.
 */
package ai.eltano.ui.component;

import java.util.List;

public final class OptionListLambda implements kotlin.jvm.functions.Function2 {
    public final List images;
    public final int selectedIndex;
    public final kotlin.jvm.functions.Function0 settings;
    public final boolean showIndicator;
    public final int changed;
    public final int defaults;

    public OptionListLambda(List images, int selectedIndex, kotlin.jvm.functions.Function0 function0, boolean showIndicator, int changed, int defaults) {
        this.images = images;
        this.selectedIndex = selectedIndex;
        this.settings = function0;
        this.showIndicator = showIndicator;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // changed gains its lowest bit (0 becomes 1) and defaults passes as is; the settings
        // Function0 is handed over in third position.
        ComponentComposables.imageGallery(this.images, this.selectedIndex, this.settings, this.showIndicator, composer, d5.t_2.G(this.changed | 1), this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
