/*
 * Folds Bluetooth case events into the controller's shared CaseUiState flow and settles a pending
 * unbind request. emit casts each incoming item to BleEvent, picks a branch by its concrete type,
 * and replaces the state with a copy in which only the fields that event carries change. Every
 * state update runs as a compare-and-set retry loop, so a write made by another coroutine or
 * thread between the read and the set is not lost. UnbindingResult changes no state; it completes
 * the controller's pendingAck deferred instead.
 */
package app.pelvoro;

import ai.eltano.bluetooth.core.protocol.CaseProtocol;
import ai.eltano.ui.component.ComposeUtils;

import app.bluetooth.BatChargeStateChanged;
import app.bluetooth.BatteryLevelChanged;
import app.bluetooth.BleEvent;
import app.bluetooth.DeviceInfoReceived;
import app.bluetooth.DisconnectEvent;
import app.bluetooth.ErrorEvent;
import app.bluetooth.FindMyPairStateChanged;
import app.bluetooth.SystemParamReceived;
import app.bluetooth.UnbindingResult;
import app.bluetooth.UsbPlugStateChanged;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

import timber.log.Timber;

public final class CaseEventCollector implements FlowCollector {
    /**
     * Controller that owns both mutableState and pendingAck; this collector reads them on each
     * emission and keeps no state of its own.
     */
    public final PelvoRoController this$0;

    public CaseEventCollector(PelvoRoController pelvoRoController) {
        this.this$0 = pelvoRoController;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        // Any item that is not a BleEvent fails here with ClassCastException; BleEvent types with
        // no matching branch fall through to return Unit with the state untouched.
        final BleEvent bleEvent = (BleEvent) obj;
        final PelvoRoController pelvoRoController = this.this$0;
        MutableStateFlow mutableState = pelvoRoController.mutableState;
        // A disconnect clears battery percent, charge state and USB plug state to null; device
        // info, firmware version, isConnected, the error message and both Find My fields are kept
        // as they were.
        if (bleEvent instanceof DisconnectEvent) {
            Object value;
            // Each failed compareAndSet re-reads the current value and rebuilds the copy from it;
            // the loop ends only when the set succeeds against the value it just read.
            while (!mutableState.compareAndSet(value = mutableState.getValue(),
                    ((CaseUiState) value).copy(((CaseUiState) value).getDeviceInfo(), null, null, ((CaseUiState) value).getFirmwareVersion(), ((CaseUiState) value).getDisplayNameOverride(), ((CaseUiState) value).isUnbinding(), ((CaseUiState) value).getUnbindSuccess(), ((CaseUiState) value).isScanning(), ((CaseUiState) value).isConnected(), ((CaseUiState) value).getErrorMessage(), null, ((CaseUiState) value).getFindMyPairState(), ((CaseUiState) value).getFindMyNetworkEnabled()))) {}
        } else if (bleEvent instanceof DeviceInfoReceived) {
            Object value;
            // Only deviceInfo is replaced; every other field is copied from the value just read.
            while (!mutableState.compareAndSet(value = mutableState.getValue(),
                    ((CaseUiState) value).copy(((DeviceInfoReceived) bleEvent).getDeviceInfo(), ((CaseUiState) value).getBatteryPercent(), ((CaseUiState) value).getChargeState(), ((CaseUiState) value).getFirmwareVersion(), ((CaseUiState) value).getDisplayNameOverride(), ((CaseUiState) value).isUnbinding(), ((CaseUiState) value).getUnbindSuccess(), ((CaseUiState) value).isScanning(), ((CaseUiState) value).isConnected(), ((CaseUiState) value).getErrorMessage(), ((CaseUiState) value).getUsbPlugState(), ((CaseUiState) value).getFindMyPairState(), ((CaseUiState) value).getFindMyNetworkEnabled()))) {}
        } else if (bleEvent instanceof SystemParamReceived) {
            Object value;
            CaseProtocol.CaseSystemParam param;
            CaseProtocol.CaseBatChargeState batChargeState;
            CaseProtocol.CaseUsbPlugState usbPlugState;
            boolean findMyNetworkEnabled;
            // One system-param packet updates four fields at once: charge state, USB plug state,
            // Find My pair state and the network-enabled flag.
            do {
                value = mutableState.getValue();
                param = ((SystemParamReceived) bleEvent).getParam();
                batChargeState = param.getBatChargeState();
                usbPlugState = param.getUsbPlugState();
                // Any Find My network state other than ENABLED maps to false.
                findMyNetworkEnabled = param.getFindMyNetworkState() == CaseProtocol.CaseFindMyNetworkState.ENABLED;
            } while (!mutableState.compareAndSet(value,
                    ((CaseUiState) value).copy(((CaseUiState) value).getDeviceInfo(), ((CaseUiState) value).getBatteryPercent(), batChargeState, ((CaseUiState) value).getFirmwareVersion(), ((CaseUiState) value).getDisplayNameOverride(), ((CaseUiState) value).isUnbinding(), ((CaseUiState) value).getUnbindSuccess(), ((CaseUiState) value).isScanning(), ((CaseUiState) value).isConnected(), ((CaseUiState) value).getErrorMessage(), usbPlugState, param.getFindMyPairState(), findMyNetworkEnabled)));
        } else if (bleEvent instanceof BatteryLevelChanged) {
            Object value2;
            int percent;
            do {
                value2 = mutableState.getValue();
                // The same percent is both written and logged below, boxed as an Integer for the
                // state copy.
                percent = ((BatteryLevelChanged) bleEvent).percent;
            } while (!mutableState.compareAndSet(value2,
                    ((CaseUiState) value2).copy(((CaseUiState) value2).getDeviceInfo(), Integer.valueOf(percent), ((CaseUiState) value2).getChargeState(), ((CaseUiState) value2).getFirmwareVersion(), ((CaseUiState) value2).getDisplayNameOverride(), ((CaseUiState) value2).isUnbinding(), ((CaseUiState) value2).getUnbindSuccess(), ((CaseUiState) value2).isScanning(), ((CaseUiState) value2).isConnected(), ((CaseUiState) value2).getErrorMessage(), ((CaseUiState) value2).getUsbPlugState(), ((CaseUiState) value2).getFindMyPairState(), ((CaseUiState) value2).getFindMyNetworkEnabled())));
            // Logged only after compareAndSet succeeded, so each battery notification produces one
            // debug line however many retries it took.
            Timber.d(ComposeUtils.wrapWithNumber(percent, "[PelvoRo] 电量 Notify: ", "%"));
        } else if (bleEvent instanceof BatChargeStateChanged) {
            Object value;
            // Charge state comes straight from the event; battery percent is left as it was.
            while (!mutableState.compareAndSet(value = mutableState.getValue(),
                    ((CaseUiState) value).copy(((CaseUiState) value).getDeviceInfo(), ((CaseUiState) value).getBatteryPercent(), ((BatChargeStateChanged) bleEvent).getState(), ((CaseUiState) value).getFirmwareVersion(), ((CaseUiState) value).getDisplayNameOverride(), ((CaseUiState) value).isUnbinding(), ((CaseUiState) value).getUnbindSuccess(), ((CaseUiState) value).isScanning(), ((CaseUiState) value).isConnected(), ((CaseUiState) value).getErrorMessage(), ((CaseUiState) value).getUsbPlugState(), ((CaseUiState) value).getFindMyPairState(), ((CaseUiState) value).getFindMyNetworkEnabled()))) {}
        } else if (bleEvent instanceof UsbPlugStateChanged) {
            Object value;
            // Writes only the USB plug state.
            while (!mutableState.compareAndSet(value = mutableState.getValue(),
                    ((CaseUiState) value).copy(((CaseUiState) value).getDeviceInfo(), ((CaseUiState) value).getBatteryPercent(), ((CaseUiState) value).getChargeState(), ((CaseUiState) value).getFirmwareVersion(), ((CaseUiState) value).getDisplayNameOverride(), ((CaseUiState) value).isUnbinding(), ((CaseUiState) value).getUnbindSuccess(), ((CaseUiState) value).isScanning(), ((CaseUiState) value).isConnected(), ((CaseUiState) value).getErrorMessage(), ((UsbPlugStateChanged) bleEvent).getState(), ((CaseUiState) value).getFindMyPairState(), ((CaseUiState) value).getFindMyNetworkEnabled()))) {}
        } else if (bleEvent instanceof FindMyPairStateChanged) {
            Object value;
            // Writes only the Find My pair state; the network-enabled flag changes only through
            // SystemParamReceived.
            while (!mutableState.compareAndSet(value = mutableState.getValue(),
                    ((CaseUiState) value).copy(((CaseUiState) value).getDeviceInfo(), ((CaseUiState) value).getBatteryPercent(), ((CaseUiState) value).getChargeState(), ((CaseUiState) value).getFirmwareVersion(), ((CaseUiState) value).getDisplayNameOverride(), ((CaseUiState) value).isUnbinding(), ((CaseUiState) value).getUnbindSuccess(), ((CaseUiState) value).isScanning(), ((CaseUiState) value).isConnected(), ((CaseUiState) value).getErrorMessage(), ((CaseUiState) value).getUsbPlugState(), ((FindMyPairStateChanged) bleEvent).getState(), ((CaseUiState) value).getFindMyNetworkEnabled()))) {}
        } else if (bleEvent instanceof UnbindingResult) {
            // pendingAck is read once into a local, so the null check and complete act on the same
            // deferred even if the controller replaces the field meanwhile.
            CompletableDeferred completableDeferred = pelvoRoController.pendingAck;
            if (completableDeferred != null) {
                // complete returns false and has no effect if the deferred is already completed,
                // so a second result for the same request is dropped.
                completableDeferred.complete(Boolean.valueOf(((UnbindingResult) bleEvent).success));
            } else {
                // With no request waiting, the result is only logged and then discarded; no state
                // changes.
                Timber.d("[PelvoRo] 忽略未挂起的解绑结果: success=" + ((UnbindingResult) bleEvent).success);
            }
        } else if (bleEvent instanceof ErrorEvent) {
            Object value;
            // The event's message replaces any earlier error; connection flags and readings are
            // kept.
            while (!mutableState.compareAndSet(value = mutableState.getValue(),
                    ((CaseUiState) value).copy(((CaseUiState) value).getDeviceInfo(), ((CaseUiState) value).getBatteryPercent(), ((CaseUiState) value).getChargeState(), ((CaseUiState) value).getFirmwareVersion(), ((CaseUiState) value).getDisplayNameOverride(), ((CaseUiState) value).isUnbinding(), ((CaseUiState) value).getUnbindSuccess(), ((CaseUiState) value).isScanning(), ((CaseUiState) value).isConnected(), ((ErrorEvent) bleEvent).getMessage(), ((CaseUiState) value).getUsbPlugState(), ((CaseUiState) value).getFindMyPairState(), ((CaseUiState) value).getFindMyNetworkEnabled()))) {}
        }
        // Returns Unit directly; no branch suspends.
        return kotlin.Unit.INSTANCE;
    }
}
