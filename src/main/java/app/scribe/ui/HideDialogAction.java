/*
 * Dismiss callback that sets a visibility flag to false and then runs two callbacks; both kinds do
 * the same three steps in the same order.
 */
package app.scribe.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class HideDialogAction implements Function0 {
    public final int kind;
    public final MutableState state;
    public final Function0 first;
    public final Function0 second;

    public HideDialogAction(MutableState mutableState, Function0 function0, Function0 function02, int i) {
        this.kind = i;
        this.state = mutableState;
        this.first = function0;
        this.second = function02;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Hiding first means both callbacks already see the flag as false; an exception
                // from first stops second from running.
                this.state.setValue(Boolean.FALSE);
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            default:
                this.state.setValue(Boolean.FALSE);
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
        }
    }
}
