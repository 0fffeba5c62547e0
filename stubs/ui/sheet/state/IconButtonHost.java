/*
 * a and b each accept a Painter or an ImageVector: the overloads declared here cross over to the
 * other letter, so the image type, not the letter, picks the path.
 */
package ui.sheet.state;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Same host as z4.o2 (material3 Icon): icon / a / b / render (painter or imageVector, contentDescription, modifier, tint, c, changed, mask). */
public class IconButtonHost extends z4.o2 {
    protected IconButtonHost() {
    }

    public static void icon(Painter painter, String contentDescription, Modifier modifier, long tint, Composer composer, int changed, int mask) {
        a(painter, contentDescription, modifier, tint, composer, changed, mask);
    }

    public static void icon(ImageVector imageVector, String contentDescription, Modifier modifier, long tint, Composer composer, int changed, int mask) {
        b(imageVector, contentDescription, modifier, tint, composer, changed, mask);
    }

    public static void a(ImageVector imageVector, String contentDescription, Modifier modifier, long tint, Composer composer, int changed, int mask) {
        b(imageVector, contentDescription, modifier, tint, composer, changed, mask);
    }

    public static void b(Painter painter, String contentDescription, Modifier modifier, long tint, Composer composer, int changed, int mask) {
        a(painter, contentDescription, modifier, tint, composer, changed, mask);
    }

    public static void render(Painter painter, String contentDescription, Modifier modifier, long tint, Composer composer, int changed, int mask) {
        a(painter, contentDescription, modifier, tint, composer, changed, mask);
    }
}
