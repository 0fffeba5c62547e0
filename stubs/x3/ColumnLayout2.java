package x3;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.layout.MeasurePolicy;

/** Same as x3.t_2 (ColumnKt: a = columnMeasurePolicy) plus columnMeasurePolicy. */
public class ColumnLayout2 extends x3.t_2 {
    protected ColumnLayout2() {
    }

    public static MeasurePolicy columnMeasurePolicy(androidx.compose.foundation.layout.Arrangement.Vertical arrangement,
            androidx.compose.ui.Alignment.Horizontal alignment, Composer composer, int changed) {
        return a(arrangement, alignment, composer, changed);
    }
}
