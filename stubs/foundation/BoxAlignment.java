package foundation;

import androidx.compose.ui.layout.MeasurePolicy;

/** Same as layout.BoxAlignment (BoxKt: d / measurePolicy = maybeCachedBoxMeasurePolicy) plus boxPolicy. */
public class BoxAlignment extends layout.BoxAlignment {
    protected BoxAlignment() {
    }

    public static MeasurePolicy boxPolicy(androidx.compose.ui.Alignment alignment, boolean propagateMinConstraints) {
        return d(alignment, propagateMinConstraints);
    }
}
