/*
 * Function0 computing values derived from a StateHolder, chosen by kind. Kinds 0 and 1 resolve the
 * current target value, preferring an explicit target and otherwise deriving one from the drag
 * offset; kind 2 turns the current, end and progress positions into a fraction between 0 and 1;
 * kind 3 returns the holder's mapping and any other kind pairs the mapping with the history value.
 * Every call reads the states afresh, so results follow the holder's state at the moment of the
 * call.
 */
package app.calendar;

import app.support.StateHolder;

import runtime.DerivedState;
import runtime.DismissState;
import androidx.compose.runtime.State;

import kotlin.Pair;

import kotlin.jvm.functions.Function0;

public final class DerivedStateProvider implements Function0 {
    public final int kind;
    public final StateHolder state;

    public DerivedStateProvider(StateHolder stateHolder, int kind) {
        this.kind = kind;
        this.state = stateHolder;
        super();
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                State targetState = (State)this.state.targetState;
                State valueState = (State)this.state.valueState;
                Object value = targetState.getValue();
                // A non-null target wins outright; only a null target falls back to the offset.
                if(value == null) {
                    float offset = ((DismissState)this.state.floatState).getOffset();
                    // With a NaN offset the current value is returned as is; otherwise
                    // resolveValue picks a value from the offset, 0.0f and the current value.
                    if(!Float.isNaN(offset)) {
                        value = this.state.resolveValue(offset, 0.0f, valueState.getValue());
                    }
                    else {
                        value = valueState.getValue();
                    }
                }
                return value;
            }
            case 1: {
                State targetState = (State)this.state.targetState;
                State valueState = (State)this.state.valueState;
                Object value = targetState.getValue();
                if(value == null) {
                    float offset = ((DismissState)this.state.floatState).getOffset();
                    if(!Float.isNaN(offset)) {
                        Object current = valueState.getValue();
                        CardCategoryMapping mapping = this.state.createMapping();
                        float position = mapping.positionOf(current);
                        // A NaN position, or one equal to the offset, keeps the current value; if
                        // valueAt finds nothing in the chosen direction the current value is kept
                        // as well.
                        if(position != offset && !Float.isNaN(position)) {
                            // move to the next value in the direction of the offset, if there is one
                            if(position < offset) {
                                value = mapping.valueAt(offset, true);
                                if(value != null) {
                                    return value;
                                }
                            }
                            else {
                                value = mapping.valueAt(offset, false);
                                if(value != null) {
                                    return value;
                                }
                            }
                        }
                        value = current;
                    }
                    else {
                        value = valueState.getValue();
                    }
                }
                return value;
            }
            case 2: {
                float start = this.state.createMapping().positionOf(((State)this.state.valueState).getValue());
                float distance = this.state.createMapping().positionOf(((DerivedState)this.state.endState).getValue()) - start;
                float abs = Math.abs(distance);
                float fraction;
                // A distance that is NaN or at most 1e-6 gives fraction 1, so no division by a
                // near-zero distance happens. Otherwise the fraction snaps to 0 or 1 within 1e-6
                // of either end, and values past the ends snap too; e.g. start 10, end 20,
                // progress 15 gives (15 - 10) / 10 = 0.5.
                if(!Float.isNaN(abs) && abs > 1.0E-6f) {
                    fraction = (this.state.getProgressFraction() - start) / distance;
                    if(fraction < 1.0E-6f) {
                        fraction = 0.0f;
                    }
                    else if(fraction > 0.999999f) {
                        fraction = 1.0f;
                    }
                }
                else {
                    fraction = 1.0f;
                }
                return fraction;
            }
            case 3:
                // Kind 3 builds a new mapping on each call.
                return this.state.createMapping();
            default:
                return new Pair(this.state.createMapping(), ((DerivedState)this.state.historyState).getValue());
        }
    }
}
