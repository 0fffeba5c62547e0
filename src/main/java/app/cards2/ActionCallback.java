/*
 * Packs two click actions into one Function0, chosen by kind: kind 0 sends text through
 * DiscussComposeKt.sendText with the captured values, and kind 1 submits a new CameraSlot to a
 * SortState when allowed. Each constructor fixes kind and stores its arguments in the shared
 * fields, whose real types differ per kind and are cast back in invoke.
 */
package app.cards2;

import camera.bundle.CameraSlot;

import androidx.compose.runtime.MutableState;

import f8.CameraIdGenerator;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import r6.i2_2;

import t1.SortState;

import kotlin.jvm.functions.Function0;

import x1.CameraHandles;
import x1.CameraIndices;

public final class ActionCallback implements Function0 {
    public final int kind;
    /**
     * Holds a Function1 for kind 0 and a Function0 for kind 1, and invoke casts it to the matching
     * type.
     */
    public final numeric.Function callback;
    public final boolean blocked;
    public final Object target;
    public final MutableState state;

    public ActionCallback(Function1 function1, boolean z, i2_2 inputController, MutableState mutableState) {
        this.kind = 0;
        this.callback = function1;
        this.blocked = z;
        this.target = inputController;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Only the constructors set kind, to 0 or 1, so the default branch serves kind 1.
        switch (this.kind) {
            case 0:
                Function1 function1 = (Function1) this.callback;
                boolean z = this.blocked;
                i2_2 inputController = (i2_2) this.target;
                MutableState mutableState = this.state;
                DiscussComposeKt.sendText(function1, z, inputController, mutableState);
                return Unit.INSTANCE;
            default:
                Function0 function0 = (Function0) this.callback;
                SortState sortState = (SortState) this.target;
                // Nothing is submitted when blocked or when the list already holds four or more
                // items: with three items the slot is submitted, with four it is not.
                if (!this.blocked && ((List) this.state.getValue()).size() < 4) {
                    function0.invoke();
                    int id = CameraIdGenerator.next();
                    CameraIdGenerator.next();
                    CameraSlot slot = new CameraSlot();
                    slot.type = CameraHandles.INSTANCE;
                    CameraIdGenerator.next();
                    slot.type = CameraIndices.INSTANCE;
                    slot.id = id;
                    sortState.submit(slot);
                }
                return Unit.INSTANCE;
        }
    }

    public ActionCallback(boolean z, Function0 function0, SortState sortState, MutableState mutableState) {
        this.kind = 1;
        this.blocked = z;
        this.callback = function0;
        this.target = sortState;
        this.state = mutableState;
    }
}
