/*
 * Watches a boolean connection flag and, each time it is false, clears battery percent, charge
 * state and USB plug state in the controller's CaseUiState through a compare-and-set retry loop; a
 * true value leaves the state untouched.
 */
package app.pelvoro;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ConnectionFlagCollector implements FlowCollector {
    public final PelvoRoController this$0;

    public ConnectionFlagCollector(PelvoRoController pelvoRoController) {
        this.this$0 = pelvoRoController;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        // Unboxing throws NullPointerException on null and ClassCastException on any non-Boolean
        // item.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        final PelvoRoController pelvoRoController = this.this$0;
        if (!booleanValue) {
            MutableStateFlow mutableState = pelvoRoController.mutableState;
            Object value;
            // Same clearing as a disconnect event: device info, firmware version, connection
            // flags, the error message and Find My fields are copied unchanged.
            while (!mutableState.compareAndSet(value = mutableState.getValue(),
                    ((CaseUiState) value).copy(((CaseUiState) value).getDeviceInfo(), null, null, ((CaseUiState) value).getFirmwareVersion(), ((CaseUiState) value).getDisplayNameOverride(), ((CaseUiState) value).isUnbinding(), ((CaseUiState) value).getUnbindSuccess(),
                    ((CaseUiState) value).isScanning(), ((CaseUiState) value).isConnected(), ((CaseUiState) value).getErrorMessage(), null, ((CaseUiState) value).getFindMyPairState(), ((CaseUiState) value).getFindMyNetworkEnabled()))) {}
        }
        return kotlin.Unit.INSTANCE;
    }
}
