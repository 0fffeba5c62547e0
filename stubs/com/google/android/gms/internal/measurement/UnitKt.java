package com.google.android.gms.internal.measurement;

import androidx.compose.ui.unit.TextUnitKt;

/** Stands for androidx.compose.ui.unit.TextUnitKt: toSp(n) = n.sp (packed long). */
public final class UnitKt {
    private UnitKt() {
    }

    public static long toSp(Number value) {
        return z3_2.w(value);
    }

    /** n.sp (packed TextUnit long). */
    public static long sp(int value) {
        return z3_2.w(value);
    }
}
