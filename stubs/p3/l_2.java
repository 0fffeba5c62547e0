package p3;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.Indication;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;

import kotlin.jvm.functions.Function0;

/**
 * Stands for R8-merged androidx.compose.foundation members (BackgroundKt, BorderKt, ClickableKt).
 * Colors travel as packed longs, Dp as floats. Trailing int masks are Kotlin default-argument masks.
 */
public final class l_2 {
    private l_2() {
    }

    /** Modifier.background(color, shape). */
    public static Modifier f(Modifier m, long color, Shape shape) {
        return x3.DpBridges.background(m, color, shape);
    }

    /** Modifier.background(color) (RectangleShape). */
    public static Modifier g(Modifier m, long color) {
        return x3.DpBridges.background(m, color, RectangleShapeKt.getRectangleShape());
    }

    /** Modifier.background(brush) (RectangleShape, alpha 1). */
    public static Modifier e(Modifier m, Brush brush) {
        return x3.DpBridges.background(m, brush, RectangleShapeKt.getRectangleShape(), 1f);
    }

    /** Modifier.border(width, color, shape). */
    public static Modifier h(Modifier m, Number width, long color, Shape shape) {
        return x3.DpBridges.border(m, width.floatValue(), color, shape);
    }

    /** BorderStroke(width, color). */
    public static BorderStroke a(long color, Number width) {
        return x3.DpBridges.borderStroke(width.floatValue(), color);
    }

    /** Modifier.clickable(enabled, onClickLabel, onClick) with defaults (enabled true, no label). */
    public static Modifier m(Modifier m, boolean enabled, String onClickLabel, Function0 onClick, int mask) {
        return x3.DpBridges.clickable(m, (mask & 1) != 0 || enabled, (mask & 2) != 0 ? null : onClickLabel, onClick);
    }

    /** Modifier.clickable(interactionSource, indication, enabled, onClickLabel, onClick) with defaults. */
    public static Modifier l(Modifier m, MutableInteractionSource source, Indication indication, boolean enabled,
            String onClickLabel, Function0 onClick, int mask) {
        return x3.DpBridges.clickable(m, source, indication, (mask & 4) != 0 || enabled, (mask & 8) != 0 ? null : onClickLabel, onClick);
    }

    /** Canvas(modifier, onDraw) (foundation CanvasKt; onDraw is a DrawScope -> Unit lambda). */
    public static void b(Modifier m, kotlin.jvm.functions.Function1 onDraw, androidx.compose.runtime.Composer composer, int changed) {
        androidx.compose.foundation.CanvasKt.Canvas(m, onDraw, composer, changed);
    }

    /** Modifier.border(width, brush, shape) (a BorderStroke's width and brush). */
    public static Modifier i(Modifier m, float width, Brush brush, Shape shape) {
        return x3.DpBridges.border(m, width, brush, shape);
    }

    /**
     * c(painter, description, m, alignment, contentScale, alpha, c, changed, mask) -> foundation
     * Image(painter, ...) (ImageKt; R8 dropped colorFilter, so its default bit 64 is always set).
     */
    public static void c(androidx.compose.ui.graphics.painter.Painter painter, String contentDescription, Modifier m,
            androidx.compose.ui.Alignment alignment, androidx.compose.ui.layout.ContentScale contentScale, float alpha,
            androidx.compose.runtime.Composer composer, int changed, int mask) {
        androidx.compose.foundation.ImageKt.Image(painter, contentDescription, m, alignment, contentScale, alpha, null,
                composer, changed, mask | 64);
    }
}
