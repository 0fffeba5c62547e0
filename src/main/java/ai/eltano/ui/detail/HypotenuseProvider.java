/*
 * Computes the square root of the sum of the squares of the two animated values, reading each
 * Animatable's current value at call time. All three variants use the same formula.
 */
package ai.eltano.ui.detail;

import kotlin.jvm.functions.Function0;

import androidx.compose.animation.core.Animatable;

public final class HypotenuseProvider implements Function0 {
    public final int variant;
    public final Animatable $bottom;
    public final Animatable $top;

    /**
     * The first Animatable is stored in $bottom and the second in $top. Swapping them leaves the
     * result unchanged, because the formula is symmetric.
     */
    public HypotenuseProvider(Animatable bottom, Animatable top, int variant) {
        this.variant = variant;
        this.$bottom = bottom;
        this.$top = top;
    }

    /**
     * Example: bottom 3 and top 4 give sqrt(9 + 16) = 5.0. The result is never negative, so the
     * signs of the inputs do not matter. The squares are computed in float, so very large values
     * become infinity before the root is taken.
     */
    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                float fFloatValue = ((Number) this.$bottom.getValue()).floatValue();
                float fFloatValue2 = ((Number) this.$bottom.getValue()).floatValue() * fFloatValue;
                float fFloatValue3 = ((Number) this.$top.getValue()).floatValue();
                return Float.valueOf((float) Math.sqrt(((Number) this.$top.getValue()).floatValue() * fFloatValue3 + fFloatValue2));
            case 1:
                float fFloatValue4 = ((Number) this.$bottom.getValue()).floatValue();
                float fFloatValue5 = ((Number) this.$bottom.getValue()).floatValue() * fFloatValue4;
                float fFloatValue6 = ((Number) this.$top.getValue()).floatValue();
                return Float.valueOf((float) Math.sqrt(((Number) this.$top.getValue()).floatValue() * fFloatValue6 + fFloatValue5));
            default:
                float fFloatValue7 = ((Number) this.$bottom.getValue()).floatValue();
                float fFloatValue8 = ((Number) this.$bottom.getValue()).floatValue() * fFloatValue7;
                float fFloatValue9 = ((Number) this.$top.getValue()).floatValue();
                return Float.valueOf((float) Math.sqrt(((Number) this.$top.getValue()).floatValue() * fFloatValue9 + fFloatValue8));
        }
    }
}
