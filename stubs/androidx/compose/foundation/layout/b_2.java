package androidx.compose.foundation.layout;

import androidx.compose.ui.Modifier;

/**
 * Stands for the Dp-taking members of androidx.compose.foundation.layout.SizeKt (minified; their
 * JVM names are mangled). Trailing int masks are Kotlin default-argument masks (a set bit keeps
 * that argument's default).
 */
public final class b_2 {
    private b_2() {
    }

    /** Modifier.size(size.dp). */
    public static Modifier m(Modifier m, Number size) {
        return x3.DpBridges.size(m, size.floatValue());
    }

    /** Modifier.size(width.dp, height.dp). */
    public static Modifier n(Modifier m, Number width, Number height) {
        return x3.DpBridges.size(m, width.floatValue(), height.floatValue());
    }

    /** Modifier.height(height.dp). */
    public static Modifier f(Modifier m, Number height) {
        return x3.DpBridges.height(m, height.floatValue());
    }

    /** Modifier.width(width.dp). */
    public static Modifier q(Modifier m, Number width) {
        return x3.DpBridges.width(m, width.floatValue());
    }

    /** Modifier.sizeIn(minWidth, minHeight, maxWidth, maxHeight) with defaults (min 0.dp, max Dp.Unspecified). */
    public static Modifier k(Modifier m, Number minW, Number minH, Number maxW, Number maxH, int mask) {
        return x3.DpBridges.sizeIn(m, (mask & 1) != 0 ? Float.NaN : minW.floatValue(), (mask & 2) != 0 ? Float.NaN : minH.floatValue(),
                (mask & 4) != 0 ? Float.NaN : maxW.floatValue(), (mask & 8) != 0 ? Float.NaN : maxH.floatValue());
    }

    /** Modifier.heightIn(min, max) with defaults (a set mask bit keeps Dp.Unspecified). */
    public static Modifier h(Modifier m, Number min, Number max, int mask) {
        return x3.DpBridges.heightIn(m, (mask & 1) != 0 ? Float.NaN : min.floatValue(), (mask & 2) != 0 ? Float.NaN : max.floatValue());
    }
}
