/*
 * Converts a fixed amount to pixels with the stored Density on each invoke: variant 0 gives 500
 * times density and any other variant 125, so a density of 2.0 yields 1000 or 250.
 */
package ai.eltano.ui.main.composable;

public final class DensityDimension implements kotlin.jvm.functions.Function0 {
    public final int $modifier;
    public final androidx.compose.ui.unit.Density density;

    public DensityDimension(androidx.compose.ui.unit.Density density, int variant) {
        this.$modifier = variant;
        this.density = density;
    }

    @Override
    public final Object invoke() {
        float pixels;
        switch (this.$modifier) {
            case 0:
                pixels = 500 * this.density.getDensity();
                break;
            default:
                pixels = 125 * this.density.getDensity();
                break;
        }
        return pixels;
    }
}
