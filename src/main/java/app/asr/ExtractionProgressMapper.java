/*
 * Rescales a single step's progress into overall extraction progress and reports it through the
 * callback with the EXTRACTING status.
 */
package app.asr;

import ai.eltano.asr.local.LocalAsrDownloadStatus;

import com.google.android.gms.internal.measurement.c4_2;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class ExtractionProgressMapper implements Function1 {
    public final float offset;
    public final float scale;
    public final Function2 callback;

    public ExtractionProgressMapper(float f, float f2, Function2 function2) {
        this.offset = f;
        this.scale = f2;
        this.callback = function2;
    }

    // Maps the step's own progress into its share of the whole, clamped to 0..1.
    @Override
    public final Object invoke(Object obj) {
        // Computes progress times scale plus offset, then passes the sum with 0.0 and 1.0 to
        // c4_2.i. For example, 0.4 with scale 0.5 and offset 0.5 gives 0.7.
        this.callback.invoke(LocalAsrDownloadStatus.EXTRACTING, Float.valueOf(c4_2.i((((Float) obj) * this.scale) + this.offset, 0.0f, 1.0f)));
        return Unit.INSTANCE;
    }
}
