package material;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Same host as z4.o2 (material3 Icon): iconPainter / iconVector(.., contentDescription, modifier, tint, c, changed, mask). */
public class IconComposables extends z4.o2 {
    protected IconComposables() {
    }

    public static void iconPainter(Painter painter, String contentDescription, Modifier modifier, long tint, Composer composer, int changed, int mask) {
        a(painter, contentDescription, modifier, tint, composer, changed, mask);
    }

    public static void iconVector(ImageVector imageVector, String contentDescription, Modifier modifier, long tint, Composer composer, int changed, int mask) {
        b(imageVector, contentDescription, modifier, tint, composer, changed, mask);
    }
}
