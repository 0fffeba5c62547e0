package layout;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.layout.MeasurePolicy;

/** Same as x3.p1_2 (RowKt: a = rowMeasurePolicy) plus rowMeasurePolicy. */
public class BoxFactory extends x3.p1_2 {
    protected BoxFactory() {
    }

    public static MeasurePolicy rowMeasurePolicy(androidx.compose.foundation.layout.Arrangement.Horizontal arrangement,
            androidx.compose.ui.Alignment.Vertical alignment, Composer composer, int changed) {
        return a(arrangement, alignment, composer, changed);
    }
}
