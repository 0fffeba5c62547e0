/*
 * Each overload passes 0 instead of changed, where the library Icon reads those bits to skip
 * recomposition.
 */
package z4;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Stands for androidx.compose.material3.IconKt: a(painter, ...) / b(imageVector, ...) = Icon(.., contentDescription, modifier, tint). */
public class o2 {
    protected o2() {
    }

    public static void a(Painter painter, String contentDescription, Modifier modifier, long tint, Composer composer, int changed, int mask) {
        composejoin.M3.icon(painter, contentDescription, modifier, tint, mask, composer, 0);
    }

    /** Callers whose icon is a painterResource. */
    public static void b(Painter painter, String contentDescription, Modifier modifier, long tint, Composer composer, int changed, int mask) {
        composejoin.M3.icon(painter, contentDescription, modifier, tint, mask, composer, 0);
    }

    public static void b(ImageVector imageVector, String contentDescription, Modifier modifier, long tint, Composer composer, int changed, int mask) {
        composejoin.M3.icon(imageVector, contentDescription, modifier, tint, mask, composer, 0);
    }
}
