/*
 * s4_2.a sends 0 in place of changed.
 */
package ui.sheet.state;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** Same host as s4_2 (material3 CircularProgressIndicator, indeterminate): draw(...) = a(...). */
public class LoadingIndicator extends s4_2 {
    protected LoadingIndicator() {
    }

    public static void draw(Modifier modifier, long color, float strokeWidth, long trackColor, int strokeCap, float gapSize,
            Composer composer, int changed, int mask) {
        a(modifier, color, strokeWidth, trackColor, strokeCap, gapSize, composer, changed, mask);
    }
}
