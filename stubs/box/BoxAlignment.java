package box;

import androidx.compose.ui.layout.MeasurePolicy;

/** Same as x3.n_2 (BoxKt: d = maybeCachedBoxMeasurePolicy, a = Box(modifier)) plus measurePolicy / boxMeasurePolicy. */
public class BoxAlignment extends x3.n_2 {
    protected BoxAlignment() {
    }

    public static MeasurePolicy measurePolicy(androidx.compose.ui.Alignment alignment, boolean propagateMinConstraints) {
        return d(alignment, propagateMinConstraints);
    }

    public static MeasurePolicy boxMeasurePolicy(androidx.compose.ui.Alignment alignment, boolean propagateMinConstraints) {
        return d(alignment, propagateMinConstraints);
    }
}
