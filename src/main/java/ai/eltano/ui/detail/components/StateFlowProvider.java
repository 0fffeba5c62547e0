/*
 * Reads a Material3 SheetState on demand, with kind choosing what is returned. kinds 0 and 1 build
 * a Pair of the anchored-draggable current value and the sheet's current value, in opposite
 * orders. Any other kind returns the anchored-draggable motion spec.
 */
package ai.eltano.ui.detail.components;


import kotlin.jvm.functions.Function0;

import kotlin.Pair;

import androidx.compose.material3.SheetState;
import androidx.compose.material3.SheetValue;

public final class StateFlowProvider implements Function0 {
    public final int kind;
    public final SheetState owner;

    public StateFlowProvider(SheetState owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SheetState stateValue = this.owner;
                // kind 0 puts the anchored-draggable value first, while kind 1 puts
                // getCurrentValue first. Any code that tells the two positions apart must know
                // which kind built the pair.
                SheetValue currentState = stateValue.getAnchoredDraggableState$material3().getCurrentValue();
                SheetValue targetValue = stateValue.getCurrentValue();
                return new Pair(currentState, targetValue);
            case 1:
                SheetState stateValue1 = this.owner;
                SheetValue currentValue = stateValue1.getCurrentValue();
                SheetValue idleState = stateValue1.getAnchoredDraggableState$material3().getCurrentValue();
                return new Pair(currentValue, idleState);
            default:
                // This branch returns a motion spec rather than a Pair, so results from different
                // kinds cannot be handled alike.
                return this.owner.getAnchoredDraggableMotionSpec$material3();
        }
    }
}
