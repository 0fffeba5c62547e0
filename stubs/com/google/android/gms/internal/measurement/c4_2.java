package com.google.android.gms.internal.measurement;

import kotlin.ranges.ClosedFloatingPointRange;
import kotlin.ranges.RangesKt;

/**
 * R8 merge host (minified name; not gms code). Per member: i / j / l = kotlin.ranges.RangesKt.coerceIn
 * (Kotlin callers can't call that extension as a static).
 */
public final class c4_2 {
    /** c = material-icons' lazy cache of Icons.Filled.Share (ComponentLambda3 kind 2 builds it once). */
    public static androidx.compose.ui.graphics.vector.ImageVector c;

    private c4_2() {
    }

    public static float i(float value, float minimumValue, float maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static int j(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Comparable l(Comparable value, ClosedFloatingPointRange range) {
        return RangesKt.coerceIn(value, range);
    }
}
