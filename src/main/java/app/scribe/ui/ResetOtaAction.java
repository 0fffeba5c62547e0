/*
 * Callback that clears firmware update state in ScribeFirmwareViewModel and then runs the next
 * callback. Kind 0 only sets the in-progress flag to false; any other kind resets the OTA
 * manager's state instead.
 */
package app.scribe.ui;

import ai.eltano.ui.scribe.ScribeFirmwareViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ResetOtaAction implements Function0 {
    public final int kind;
    public final ScribeFirmwareViewModel viewModel;
    public final Function0 next;

    public ResetOtaAction(ScribeFirmwareViewModel viewModel, Function0 next, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.next = next;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.viewModel.mutableOtaInProgress.setValue(Boolean.FALSE);
                // next runs after the reset, so it already sees the cleared state.
                this.next.invoke();
                return Unit.INSTANCE;
            default:
                this.viewModel.rtkOtaManager.resetOtaState();
                this.next.invoke();
                return Unit.INSTANCE;
        }
    }
}
