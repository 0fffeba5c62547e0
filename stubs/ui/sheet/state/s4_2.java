package ui.sheet.state;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/**
 * Stands for androidx.compose.material3.ProgressIndicatorKt: a(modifier, color, strokeWidth, trackColor,
 * strokeCap, gapSize, composer, changed, mask) = CircularProgressIndicator (indeterminate).
 */
public class s4_2 {
    protected s4_2() {
    }

    public static void a(Modifier modifier, long color, float strokeWidth, long trackColor, int strokeCap, float gapSize,
            Composer composer, int changed, int mask) {
        composejoin.M3.circularProgress(modifier, color, strokeWidth, trackColor, strokeCap, gapSize, mask, composer, 0);
    }
}
