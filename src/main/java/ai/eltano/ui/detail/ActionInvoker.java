/*
 * Wraps one Function0 so that invoking the wrapper runs that function once and returns Unit,
 * discarding whatever the function returned. The variant field selects a switch case. Every case,
 * including the default taken for values outside 0 to 28, makes the same call, so the variant does
 * not change the behaviour.
 */
package ai.eltano.ui.detail;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * An exception thrown by the wrapped function is not caught here and reaches the caller of invoke.
 */
public final class ActionInvoker implements Function0 {
    /**
     * Switch selector set once at construction; it is final, so a given instance always takes the
     * same case.
     */
    public final int variant;
    /**
     * The wrapped function, called on every invoke with no null check, so a null value fails only
     * at the first invoke.
     */
    public final Function0 $it;

    /**
     * The function comes first and the variant second, the reverse of the field order; the two
     * parameter types differ, so swapped arguments do not compile.
     */
    public ActionInvoker(Function0 function0, int variant) {
        this.variant = variant;
        this.$it = function0;
    }

    @Override
    public final Object invoke() {
        // Each call of invoke runs the wrapped function exactly once; repeated invokes run it
        // again, and nothing prevents a second run.
        switch (this.variant) {
            case 0:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 1:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 2:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 3:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 4:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 5:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 6:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 7:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 8:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 9:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 10:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 11:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 12:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 13:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 14:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 15:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 16:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 17:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 18:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 19:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 20:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 21:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 22:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 23:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 24:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 25:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 26:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 27:
                this.$it.invoke();
                return Unit.INSTANCE;
            case 28:
                this.$it.invoke();
                return Unit.INSTANCE;
            // Reached for any variant outside 0 to 28, including negative values, and behaves like
            // the listed cases.
            default:
                this.$it.invoke();
                return Unit.INSTANCE;
        }
    }
}
