/*
 * Turns ARGB values into Compose colours as packed longs; b and rectangleShape both hold
 * RectangleShape.
 */
package graphics;

import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;

/** Stands for androidx.compose.ui.graphics.ColorKt (Color(argb) as packed long) and RectangleShape. */
public class ColorKt {
    /** b = RectangleShape (the background shape default). */
    public static final Shape b = RectangleShapeKt.getRectangleShape();
    public static final Shape rectangleShape = RectangleShapeKt.getRectangleShape();

    protected ColorKt() {
    }

    public static long Color(long argb) {
        return androidx.compose.ui.graphics.ColorKt.Color(argb);
    }

    public static long Color(int argb) {
        return androidx.compose.ui.graphics.ColorKt.Color(argb);
    }

    public static long color(long argb) {
        return androidx.compose.ui.graphics.ColorKt.Color(argb);
    }

    public static long colorOf(int argb) {
        return androidx.compose.ui.graphics.ColorKt.Color(argb);
    }
}
