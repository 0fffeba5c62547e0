package com.google.android.gms.internal.measurement;

import java.util.Date;
import java.util.Objects;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.ClosedFloatingPointRange;
import kotlin.ranges.RangesKt;

/**
 * R8 merge host (minified name; not gms code). Per member: F = kotlin.LazyKt.lazy, E = lazy(mode, ..),
 * H = java.util.Objects.requireNonNull(x, message), i / j / l = kotlin.ranges.RangesKt.coerceIn,
 * B = io.sentry.DateUtils.getTimestamp, v = io.sentry.DateUtils.getDateTime(millis).
 */
public final class c4_2 {
    /** c = material-icons' lazy cache of Icons.Filled.Share (ComponentLambda3 kind 2 builds it once). */
    public static androidx.compose.ui.graphics.vector.ImageVector c;

    private c4_2() {
    }

    public static <T> Lazy<T> F(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }

    public static <T> Lazy<T> E(LazyThreadSafetyMode mode, Function0<? extends T> initializer) {
        return LazyKt.lazy(mode, initializer);
    }

    public static <T> T H(T value, String message) {
        return Objects.requireNonNull(value, message);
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

    public static String B(Date date) {
        return io.sentry.DateUtils.getTimestamp(date);
    }

    public static Date v(long millis) {
        return io.sentry.DateUtils.getDateTime(millis);
    }
}
