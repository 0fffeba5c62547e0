package app.calendar;

import app.support.DismissStates;
import runtime.DismissState;

/**
 * Wraps a DismissStates so a progress value can be pushed into it.
 */
public final class CardRemovalResult {

    public final DismissStates state;

    public CardRemovalResult(DismissStates gateState) {
        this.state = gateState;
    }

    // Moves the start state to the given progress and resets the end state
    public static void applyValue(CardRemovalResult result, float value) {
        // Both states must be DismissState instances, or the casts below throw ClassCastException.
        DismissStates gateState = result.state;
        ((DismissState) gateState.startState).setProgress(value);
        ((DismissState) gateState.endState).setProgress(0.0f);
    }
}
