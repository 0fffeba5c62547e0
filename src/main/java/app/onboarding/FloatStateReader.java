package app.onboarding;

public final class FloatStateReader implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final af.h_2 progress;

    public FloatStateReader(af.h_2 progress, int kind) {
        this.kind = kind;
        this.progress = progress;
    }

    /**
     * Both kinds read progress the same way. The value must be a Number and is returned boxed as a
     * Float.
     */
    @Override
    public final Object invoke() {
        int i = this.kind;
        af.h_2 playbackState = this.progress;
        switch (i) {
            case 0:
                return ((Number) playbackState.getValue()).floatValue();
            default:
                return ((Number) playbackState.getValue()).floatValue();
        }
    }
}
