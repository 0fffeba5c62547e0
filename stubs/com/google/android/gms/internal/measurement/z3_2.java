package com.google.android.gms.internal.measurement;

import androidx.compose.ui.unit.TextUnitKt;

/**
 * R8 merge host (minified name; not gms code). Its one member: w(n) = androidx.compose.ui.unit n.sp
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
}
