/*
 * Combines two no-argument actions into one that runs first and then second, returning Unit.
 */
package ai.eltano.ui.detail.components;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Runs two actions one after the other.
 */
public final class SequentialAction implements Function0 {
    public final int kind;
    public final Function0 first;
    public final Function0 second;

    public SequentialAction(Function0 first, Function0 second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object invoke() {
        // Every kind takes the same path; if first throws, second is not run and the exception
        // reaches the caller.
        switch (kind) {
            case 0: {
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
            }
            case 1: {
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
            }
            default: {
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
