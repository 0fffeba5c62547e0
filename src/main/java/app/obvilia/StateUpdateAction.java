/*
 * A Function1 that takes a Boolean and writes it to the DateTimeSettingsViewModel. Kind 0 calls
 * setHasDate, any other kind calls setHasTime, and both return Unit.
 */
package app.obvilia;

import ai.eltano.R;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.Unit;

public final class StateUpdateAction implements Function1 {
    public final DateTimeSettingsViewModel viewModel;
    public final int kind;


    public StateUpdateAction(DateTimeSettingsViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = kind;
        Boolean enabled = (Boolean) obj;
        switch (mode) {
            case 0: {
                // Unboxing a null argument throws NullPointerException before the view model is
                // touched. The default branch behaves the same way.
                boolean enabled1 = enabled;
                viewModel.setHasDate(enabled1);
                return Unit.INSTANCE;
            }
            default: {
                boolean enabled2 = enabled;
                DateTimeSettingsViewModel vm = viewModel;
                vm.setHasTime(enabled2);
                return Unit.INSTANCE;
            }
        }
    }
}
