package app.eltano.coroutines;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

/** Same as p3.l_2 (foundation BackgroundKt) under the first commit's name: f(m, color, shape) = background(color, shape). */
public final class BackgroundKt {
    private BackgroundKt() {
    }

    public static Modifier f(Modifier m, long color, Shape shape) {
        return p3.l_2.f(m, color, shape);
    }
}
