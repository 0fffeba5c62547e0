package v5;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.Shape;

/**
 * Stands for androidx.compose.ui.draw.ClipKt / AlphaKt (R8-merged): b(modifier, shape) = Modifier.clip(shape),
 * a(modifier, alpha) = Modifier.alpha(alpha).
 */
public class g_2 {
    protected g_2() {
    }

    public static Modifier b(Modifier modifier, Shape shape) {
        return ClipKt.clip(modifier, shape);
    }

    public static Modifier a(Modifier modifier, float alpha) {
        return androidx.compose.ui.draw.AlphaKt.alpha(modifier, alpha);
    }
}
