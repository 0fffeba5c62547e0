package com.google.android.gms.internal.measurement;

/** Minified name (not gms code) standing for kotlin.NoWhenBranchMatchedException, thrown as {@code new q6_2(0)}. */
public final class q6_2 extends kotlin.NoWhenBranchMatchedException {
    public q6_2(int unused) {
        super();
    }
}
