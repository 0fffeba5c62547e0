/*
 * Reads a Compose State that holds a Number and returns its current value as a float each time it
 * is invoked, so the read happens at call time and not at construction.
 */
package app.onboarding;

public final class FloatStateReader implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final androidx.compose.runtime.State progress;

    public FloatStateReader(androidx.compose.runtime.State progress, int kind) {
        this.kind = kind;
        this.progress = progress;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        androidx.compose.runtime.State playbackState = this.progress;
        switch (i) {
            case 0:
                // A non-Number value throws ClassCastException here, and a null value throws
                // NullPointerException.
                return ((Number) playbackState.getValue()).floatValue();
            default:
                return ((Number) playbackState.getValue()).floatValue();
        }
    }
}
