package com.google.android.gms.internal.measurement;

import android.content.Context;

import androidx.compose.ui.unit.TextUnitKt;
import androidx.core.content.ContextCompat;

/**
 * R8 merge host (minified name; not gms code). Per member: w(n) = androidx.compose.ui.unit n.sp
 * (TextUnitKt.getSp; the TextUnit travels as its packed long).
 */
public final class z3_2 {
    private z3_2() {
    }

    public static long w(Number value) {
        if (value instanceof Integer) {
            return TextUnitKt.getSp(value.intValue());
        }
        return TextUnitKt.getSp(value.floatValue());
    }

    /** m(context, permission) = androidx.core.content.ContextCompat.checkSelfPermission. */
    public static int m(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
