/*
 * Flips a Boolean held in a Compose MutableState when run, but only while enabled is false. Each
 * kind behaves the same way.
 */
package ai.eltano.ui.detail.components;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ToggleValueAction implements Function0 {
    public final int kind;
    /**
     * enabled is captured once; while it is true, the action leaves state untouched.
     */
    public final boolean enabled;
    public final MutableState state;

    public ToggleValueAction(boolean enabled, MutableState state, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The state is read at call time, so repeated calls alternate: true becomes false,
                // then true again. The state must hold a non-null Boolean, or the cast or the
                // unboxing fails.
                if (!this.enabled) {
                    MutableState state = this.state;
                    state.setValue(Boolean.valueOf(!((Boolean) state.getValue()).booleanValue()));
                }
                return Unit.INSTANCE;
            case 1:
                if (!this.enabled) {
                    MutableState state2 = this.state;
                    state2.setValue(Boolean.valueOf(!((Boolean) state2.getValue()).booleanValue()));
                }
                return Unit.INSTANCE;
            default:
                if (!this.enabled) {
                    MutableState state3 = this.state;
                    state3.setValue(Boolean.valueOf(!((Boolean) state3.getValue()).booleanValue()));
                }
                return Unit.INSTANCE;
        }
    }
}
