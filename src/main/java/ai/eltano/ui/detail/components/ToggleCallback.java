/*
 * Turns a Function1 boolean callback into a no-argument action that reports the negation of
 * current. Every kind value runs the same steps.
 */
package ai.eltano.ui.detail.components;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class ToggleCallback implements Function0 {
    public final int kind;
    public final Function1 onToggle;
    /**
     * current is fixed at construction, so invoking the same instance twice sends the same value.
     * For example, current false sends true both times; a new instance is needed to send anything
     * else.
     */
    public final boolean current;

    public ToggleCallback(int kind, Function1 onToggle, boolean current) {
        this.kind = kind;
        this.onToggle = onToggle;
        this.current = current;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Boolean next = !this.current;
                this.onToggle.invoke(next);
                return Unit.INSTANCE;
            case 1:
                Boolean next2 = !this.current;
                this.onToggle.invoke(next2);
                return Unit.INSTANCE;
            case 2:
                Boolean next3 = !this.current;
                this.onToggle.invoke(next3);
                return Unit.INSTANCE;
            default:
                Boolean next4 = !this.current;
                this.onToggle.invoke(next4);
                return Unit.INSTANCE;
        }
    }
}
