package y5;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Stands for R8-merged androidx.compose.ui.graphics top-level members (ColorKt), for Kotlin callers.
 * Colors travel as their packed long (the JVM form of Color).
 */
public final class w_2 {
    private w_2() {
    }

    /** Color(argb: Long). */
    public static long d(long argb) {
        return ColorKt.Color(argb);
    }

    /** Color(argb: Int). */
    public static long c(int argb) {
        return ColorKt.Color(argb);
    }
}
