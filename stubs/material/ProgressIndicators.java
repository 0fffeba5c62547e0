package material;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** Same host as ui.sheet.state.s4_2: circular(modifier, color, strokeWidth, trackColor, strokeCap, gapSize, c, changed, mask) = CircularProgressIndicator. */
public class ProgressIndicators extends ui.sheet.state.s4_2 {
    protected ProgressIndicators() {
    }

    public static void circular(Modifier modifier, long color, Number strokeWidth, long trackColor, int strokeCap, Number gapSize,
            Composer composer, int changed, int mask) {
        a(modifier, color, strokeWidth.floatValue(), trackColor, strokeCap, gapSize.floatValue(), composer, changed, mask);
    }
}
