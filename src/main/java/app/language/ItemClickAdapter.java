/*
 * Wraps a zero-argument function and picks its return value by a mode fixed at construction. Each
 * invoke runs the delegate once, then returns Unit for modes 0 to 6, Boolean true for modes 7 and
 * 8, and for mode 9 or any other mode the delegate's numeric result clamped into 0 to 1.
 */
package app.language;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ItemClickAdapter implements Function0 {

    public final int mode;
    public final Function0 delegate;

    public ItemClickAdapter(Function0 fn, int mode) {
        this.mode = mode;
        this.delegate = fn;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.delegate.invoke();
                return Unit.INSTANCE;
            case 1:
                this.delegate.invoke();
                return Unit.INSTANCE;
            // Only this mode accepts a null delegate; every other mode dereferences it directly
            // and throws NullPointerException when it is null.
            case 2: {
                Function0 fn = this.delegate;
                if (fn != null) {
                    fn.invoke();
                }
                return Unit.INSTANCE;
            }
            case 3:
                this.delegate.invoke();
                return Unit.INSTANCE;
            case 4:
                this.delegate.invoke();
                return Unit.INSTANCE;
            case 5:
                this.delegate.invoke();
                return Unit.INSTANCE;
            case 6:
                this.delegate.invoke();
                return Unit.INSTANCE;
            case 7:
                this.delegate.invoke();
                return (Object) true;
            case 8:
                this.delegate.invoke();
                return (Object) true;
            case 9: {
                // The delegate must return a Number or the cast fails; 1.5 gives 1.0, -0.2 gives
                // 0.0, and NaN fails both comparisons and is returned as NaN.
                float value = ((Number) this.delegate.invoke()).floatValue();
                float clamped = value < 0f ? 0f : value;
                return clamped > 1f ? Float.valueOf(1f) : Float.valueOf(clamped);
            }
            default: {
                float value = ((Number) this.delegate.invoke()).floatValue();
                float clamped = value < 0f ? 0f : value;
                return clamped > 1f ? Float.valueOf(1f) : Float.valueOf(clamped);
            }
        }
    }
}
