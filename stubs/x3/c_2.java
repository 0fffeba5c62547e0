package x3;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/**
 * Stands for R8-merged androidx.compose.foundation.layout functions (PaddingKt, OffsetKt, SpacerKt).
 * Trailing int masks are the Kotlin default-argument masks: a set bit keeps that argument's default (0.dp).
 */
public class c_2 {
    protected c_2() {
    }

    /** Modifier.padding(start, top, end, bottom) with defaults. */
    public static Modifier G(Modifier m, Number start, Number top, Number end, Number bottom, int mask) {
        return DpBridges.padding(m, (mask & 1) != 0 ? 0f : start.floatValue(), (mask & 2) != 0 ? 0f : top.floatValue(),
                (mask & 4) != 0 ? 0f : end.floatValue(), (mask & 8) != 0 ? 0f : bottom.floatValue());
    }

    /** Modifier.padding(start, top, end, bottom). */
    public static Modifier F(Modifier m, Number start, Number top, Number end, Number bottom) {
        return DpBridges.padding(m, start.floatValue(), top.floatValue(), end.floatValue(), bottom.floatValue());
    }

    /** Modifier.padding(horizontal, vertical) with defaults. */
    public static Modifier E(Modifier m, Number horizontal, Number vertical, int mask) {
        return DpBridges.padding(m, (mask & 1) != 0 ? 0f : horizontal.floatValue(), (mask & 2) != 0 ? 0f : vertical.floatValue());
    }

    /** Modifier.padding(horizontal, vertical). */
    public static Modifier D(Modifier m, Number horizontal, Number vertical) {
        return DpBridges.padding(m, horizontal.floatValue(), vertical.floatValue());
    }

    /** Modifier.padding(all). */
    public static Modifier C(Modifier m, Number all) {
        return DpBridges.padding(m, all.floatValue());
    }

    /** Modifier.padding(paddingValues). */
    public static Modifier B(Modifier m, PaddingValues paddingValues) {
        return PaddingKt.padding(m, paddingValues);
    }

    /** Modifier.offset(x, y) with defaults. */
    public static Modifier z(Modifier m, Number x, Number y, int mask) {
        return DpBridges.offset(m, (mask & 1) != 0 ? 0f : x.floatValue(), (mask & 2) != 0 ? 0f : y.floatValue());
    }

    /** Spacer(modifier). */
    public static void g(Composer composer, Modifier m) {
        SpacerKt.Spacer(m, composer, 0);
    }
}
