/*
 * Computes a float on demand for one of two kinds: kind 0 derives it from a MutableFloatState and
 * maxWidthPx, and any other kind reads a SheetState's offset.
 */
package ai.eltano.ui.component;

import com.google.android.gms.internal.measurement.c4_2;

import androidx.compose.material3.SheetState;

public final class ProgressFraction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object state;
    public final float maxWidthPx;

    public ProgressFraction(float maxWidthPx, int kind, Object state) {
        this.kind = kind;
        this.state = state;
        this.maxWidthPx = maxWidthPx;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Returns 1 minus c4_2.i applied to the state value divided by maxWidthPx, with 0
                // and 1 as its other arguments; a maxWidthPx of 0 makes the float ratio infinite
                // or NaN first.
                return 1.0F - c4_2.i(((androidx.compose.runtime.MutableFloatState) this.state).getFloatValue() / maxWidthPx, 0.0F, 1.0F);
            default:
                {
                    SheetState sheetState = (SheetState) this.state;
                    float offset;
                    try {
                        offset = sheetState.requireOffset();
                    } catch (IllegalStateException e) {
                        // Offset not available yet; fall back to the given value.
                        offset = maxWidthPx;
                    }
                    return offset;
                }
        }
    }
}
