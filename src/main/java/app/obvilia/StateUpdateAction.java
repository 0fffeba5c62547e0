package app.obvilia;

import ai.eltano.R;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.MutableStateFlow;

import numeric.Unit;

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
        // A null argument throws on unboxing in either branch.
        Boolean enabled = (Boolean) obj;
        switch (mode) {
            case 0: {
                boolean enabled1 = enabled;
                MutableStateFlow stateFlow = viewModel.mutableUiState;
                // The first and third arguments follow the new value. The second stays true only
                // if the value is true and timeEnabled was already true, so switching off also
                // clears it.
                stateFlow.setValue(DateTimeSettingsUiState.copy((DateTimeSettingsUiState) stateFlow.getValue(), enabled1, enabled1 && ((DateTimeSettingsUiState) stateFlow.getValue()).timeEnabled, enabled1, false, false, false, null, null, null, 56768));
                return Unit.INSTANCE;
            }
            default: {
                boolean enabled2 = enabled;
                DateTimeSettingsViewModel vm = viewModel;
                MutableStateFlow stateFlow = vm.mutableUiState;
                DateTimeSettingsUiState currentState = (DateTimeSettingsUiState) stateFlow.getValue();
                // Switching on forces the first argument true, and the second and fourth follow
                // the value. The remaining flags are cleared, and R.string.none supplies the
                // string argument.
                stateFlow.setValue(DateTimeSettingsUiState.copy(currentState, enabled2 || currentState.dateEnabled, enabled2, false, enabled2, false, false, vm.getString3(R.string.none), null, null, 56704));
                return Unit.INSTANCE;
            }
        }
    }
}
