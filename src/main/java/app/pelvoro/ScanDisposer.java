/*
 * Cleanup run when a Compose DisposableEffect leaves, chosen by variant. Variant 0 marks the scan
 * screen inactive and, unless the view model is already CONNECTED, cancels its jobs and rewrites
 * the scan state; any other variant only cancels jobs.
 */
package app.pelvoro;

import ai.eltano.ui.case_device.CaseScanUiState;
import ai.eltano.ui.case_device.CaseScanViewModel;

import androidx.compose.runtime.DisposableEffectResult;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class ScanDisposer implements DisposableEffectResult {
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
                    // Cleared before the connection check, so the screen counts as inactive on
                    // every dispose, connected or not.
                    viewModel.screenActive = false;
                    // A live connection is left alone: jobs keep running and the state is not
                    // rewritten.
                    if (((CaseScanUiState) viewModel.getState().getValue()).getConnectionState()
                            != CaseScanViewModel.CaseConnectionState.CONNECTED) {
                        viewModel.screenActive = false;
                        viewModel.cancelJobs();
                        MutableStateFlow mutableUiState = viewModel.getMutableState();
                        Object value;
                        CaseScanUiState state;
                        // Connection state falls back to DISCONNECTED when a bound device exists
                        // and to UNBOUND otherwise; two boolean fields are forced to false and the
                        // rest are copied.
                        do {
                            value = mutableUiState.getValue();
                            state = (CaseScanUiState) value;
                        } while (!mutableUiState.compareAndSet(value,
                                state.copy(state.getStep(), state.getHasBoundDevice() ? CaseScanViewModel.CaseConnectionState.DISCONNECTED : CaseScanViewModel.CaseConnectionState.UNBOUND, state.getDiscoveredDevices(), state.getPromptDevice(), state.getSelectedDevice(), state.getConnectedDevice(), false,
                                state.getPelvoRoInfo(), state.getHasBoundDevice(), state.getErrorMessage(), state.getExistingServerDeviceId(), state.getBatteryPercent(), state.getChargeState(), false, state.isBluetoothOff(), state.isPairingLost(), state.getShowConnectFailedDialog(), state.getConnectFailedDevice())));
                    }
                    return;
                }
            default:
                // This path touches no state; it only calls cancelJobs.
                this.viewModel.cancelJobs();
                return;
        }
    }
}
