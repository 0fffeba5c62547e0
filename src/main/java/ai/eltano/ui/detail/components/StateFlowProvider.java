package ai.eltano.ui.detail.components;

import runtime.SnapshotState;

import kotlin.jvm.functions.Function0;

import kotlin.Pair;

import ui.sheet.state.ModalSheetState;
import sheet.ModalSheetValue;

/**
 * kind 0 returns (draggable current value, getCurrentValue()). kind 1 returns the same two values
 * in reverse order. Any other kind returns animationSpec.
 */
public final class StateFlowProvider implements Function0 {
    public final int kind;
    public final ModalSheetState owner;

    public StateFlowProvider(ModalSheetState owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ModalSheetState stateValue = this.owner;
                // Assumes anchoredDraggableState.currentState is a SnapshotState, or the cast
                // throws ClassCastException.
                ModalSheetValue currentState = (ModalSheetValue) ((SnapshotState) stateValue.anchoredDraggableState.currentState).getValue();
                ModalSheetValue targetValue = stateValue.getCurrentValue();
                return new Pair(currentState, targetValue);
            case 1:
                ModalSheetState stateValue1 = this.owner;
                ModalSheetValue currentValue = stateValue1.getCurrentValue();
                ModalSheetValue idleState = (ModalSheetValue) ((SnapshotState) stateValue1.anchoredDraggableState.currentState).getValue();
                return new Pair(currentValue, idleState);
            default:
                return this.owner.animationSpec;
        }
    }
}
