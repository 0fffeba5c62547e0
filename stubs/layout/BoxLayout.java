package layout;

import androidx.compose.ui.layout.MeasurePolicy;

/**
 * R8 merge of ComposedModifierKt (materializeModifier(composer, modifier)), Alignment.Companion
 * (k = CenterVertically) and BoxKt (boxMeasurePolicy), under the first commit's name.
 */
public class BoxLayout {
    public static final androidx.compose.ui.Alignment.Vertical k = androidx.compose.ui.Alignment.Companion.getCenterVertically();

    protected BoxLayout() {
    }

    public static androidx.compose.ui.Modifier materializeModifier(androidx.compose.runtime.Composer composer, androidx.compose.ui.Modifier modifier) {
        return androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, modifier);
    }

    public static MeasurePolicy boxMeasurePolicy(androidx.compose.ui.Alignment alignment, boolean propagateMinConstraints) {
        return androidx.compose.foundation.layout.BoxKt.maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints);
    }
}
