package app.pelvoro;

import ai.eltano.ui.case_device.CaseScanUiState;
import ai.eltano.ui.case_device.CaseScanViewModel;

import d5.i0_2;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Dispose callback. Variant 0 handles the scan screen leaving composition; any other variant only
 * cancels the view model's jobs.
 */
public final class ScanDisposer implements i0_2 {
    public final int variant;
    public final CaseScanViewModel viewModel;

    public ScanDisposer(CaseScanViewModel caseScanViewModel, int variant) {
        this.variant = variant;
        this.viewModel = caseScanViewModel;
    }

    @Override
    public final void dispose() {
        switch (variant) {
            case 0:
                {
                    CaseScanViewModel viewModel = this.viewModel;
                    viewModel.screenActive = false;
                    // With a CONNECTED device, jobs and the connection state are left untouched,
                    // so the connection survives leaving the screen.
                    if (((CaseScanUiState) viewModel.uiState.getValue()).connectionState
                            != CaseScanViewModel.CaseConnectionState.CONNECTED) {
                        viewModel.screenActive = false;
                        viewModel.cancelJobs();
                        MutableStateFlow mutableUiState = viewModel.mutableUiState;
                        Object value;
                        CaseScanUiState state;
                        do {
                            value = mutableUiState.getValue();
                            state = (CaseScanUiState) value;
                        } while (!mutableUiState.compareAndSet(value,
                                CaseScanUiState.copy$default(state, null,
                                state.bound ? CaseScanViewModel.CaseConnectionState.DISCONNECTED
                                : CaseScanViewModel.CaseConnectionState.UNBOUND, null, null, null, null, false, null,
                                false, null, null, null, null, false, false, false, false, null, 253885)));
                    }
                    return;
                }
            default:
                this.viewModel.cancelJobs();
                return;
        }
    }
}
