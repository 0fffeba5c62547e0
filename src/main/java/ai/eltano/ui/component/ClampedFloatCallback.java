/*
 * Wraps $onChange as a one-argument callback: while $enabled is true, each Float it receives goes
 * through c4_2.i with bounds 0 and $maxValue before $onChange sees it. Otherwise the value is
 * dropped.
 */
package ai.eltano.ui.component;

import com.google.android.gms.internal.measurement.c4_2;

import kotlin.jvm.functions.Function1;

public final class ClampedFloatCallback implements Function1 {
    public final boolean $enabled;
    public final float $maxValue;
    public final Function1 $onChange;

    public ClampedFloatCallback(boolean z, Function1 function1, float f) {
        this.$enabled = z;
        this.$onChange = function1;
        this.$maxValue = f;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // A null argument throws NullPointerException at this unboxing, and a non-Float argument
        // throws ClassCastException, even when $enabled is false.
        float value = (Float) obj;
        if (this.$enabled) {
            Float clamped = c4_2.i(value, 0.0f, this.$maxValue);
            this.$onChange.invoke(clamped);
        }
        return kotlin.Unit.INSTANCE;
    }
}
