/*
 * Runs one of two device commands as a no-argument callback, chosen by variant: 0 asks the
 * connected device to shut down, and any other value asks it to factory reset. Both first ask the
 * view model's speech recording manager whether recording is in progress. While it is, the command
 * is refused and a localized message is written into the view model's UI state. Otherwise the
 * Bluetooth manager is told to expect a disconnect, and then the request goes to the lazily
 * obtained request manager with callbacks built around the view model.
 */
package app.navigation.routes;

import ai.eltano.R;
import ai.eltano.bluetooth.core.BluetoothManager;
import ai.eltano.bluetooth.core.BluetoothRequestManager;

import app.dispatch3.LambdaDispatcher;
import app.pairing.ui.DialogContentFactory;
import app.scribe.ui.CaseUiState;
import app.scribe.ui.DeviceViewModel;
import app.scribe.ui.ScribeConnectionViewModel;
import app.scribe.ui.SystemParamCollector;
import app.scribe.ui.UnbindResultLambda;
import app.scribe.ui.ViewModelAction;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.Unit;

public final class BluetoothShutdownAction implements Function0 {
    /**
     * Selects the command in invoke: 0 runs shutdown, and every other value runs factory reset.
     */
    public final int variant;
    public final ScribeConnectionViewModel stateHolder;
    public final DeviceViewModel viewModel;

    public BluetoothShutdownAction(DeviceViewModel scribeDeviceViewModel, ScribeConnectionViewModel connectionStateHolder, int i) {
        super();
        this.variant = i;
        this.viewModel = scribeDeviceViewModel;
        this.stateHolder = connectionStateHolder;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        switch (this.variant) {
            case 0: {
                DeviceViewModel deviceViewModel = this.viewModel;
                BluetoothManager bluetoothManager = deviceViewModel.bluetoothManager;
                MutableStateFlow uiState = deviceViewModel.uiState;
                if(((Boolean)deviceViewModel.speechRecordingManager.isRecording().getValue()).booleanValue()) {
                    // Compare-and-set loop: it rereads the current state and retries until no
                    // other writer has changed it in between, so a concurrent update to the UI
                    // state is not overwritten.
                    while(true) {
                        Object current = uiState.getValue();
                        // The copy keeps the rest of the current state and adds the localized
                        // shutdown-blocked message; no Bluetooth request is sent on this path.
                        if(uiState.compareAndSet(current, CaseUiState.copy$default(((CaseUiState)current), null, null, null, false, false, false, null, false, null, deviceViewModel.context.getString(R.string.scribe_shutdown_blocked_recording), 0x3FF))) {
                            break;
                        }
                    }
                    unit = Unit.INSTANCE;
                }
                else {
                    while(true) {
                        Object current = uiState.getValue();
                        // Publishes a copy of the state with one flag turned on, using the same
                        // retry loop, before any Bluetooth setting is touched.
                        if(uiState.compareAndSet(current, CaseUiState.copy$default(((CaseUiState)current), null, null, null, false, true, false, null, false, null, null, 0x7EF))) {
                            break;
                        }
                    }
                    // Discovery is paused, the disconnect is marked as expected and auto reconnect
                    // is turned off, all before the shutdown request is sent, so they are already
                    // in place when the device drops the link.
                    this.stateHolder.discoveryPaused = true;
                    bluetoothManager.setExpectDisconnect(true);
                    bluetoothManager.enableAutoReconnect(false);
                    ((BluetoothRequestManager)deviceViewModel.requestManagerLazy.getValue()).systemShutdown(new SystemParamCollector(deviceViewModel, 0), new UnbindResultLambda(deviceViewModel, 0));
                    unit = Unit.INSTANCE;
                }
                return unit;
            }
            default: {
                // Built on both paths, but only the reset callback receives it; the recording
                // check does not use it.
                ViewModelAction viewModelAction = new ViewModelAction(this.stateHolder, 8);
                DeviceViewModel deviceViewModel = this.viewModel;
                if(((Boolean)deviceViewModel.speechRecordingManager.isRecording().getValue()).booleanValue()) {
                    MutableStateFlow uiState = deviceViewModel.uiState;
                    while(true) {
                        Object current = uiState.getValue();
                        if(uiState.compareAndSet(current, CaseUiState.copy$default(((CaseUiState)current), null, null, null, false, false, false, null, false, null, deviceViewModel.context.getString(R.string.scribe_factory_reset_blocked_recording), 0x3FF))) {
                            break;
                        }
                    }
                    unit = Unit.INSTANCE;
                }
                else {
                    // Only the expected-disconnect flag is set before the reset; unlike shutdown,
                    // discovery and auto reconnect are left unchanged.
                    deviceViewModel.bluetoothManager.setExpectDisconnect(true);
                    ((BluetoothRequestManager)deviceViewModel.requestManagerLazy.getValue()).factoryReset(new LambdaDispatcher(22, deviceViewModel, viewModelAction), new DialogContentFactory(17));
                    unit = Unit.INSTANCE;
                }
                return unit;
            }
        }
    }
}
