/*
 * Keeps the device state in a mutable flow starting at UNKNOWN and exposes it as a read-only
 * StateFlow.
 */
package ai.eltano.bluetooth;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class DeviceStateHolder {

    /**
     * Public, so RecordCompletionHandler and StartRecordingAction set values on it directly.
     */
    public final MutableStateFlow mutableState = StateFlowKt.MutableStateFlow(ScribeDeviceState.UNKNOWN);

    public final StateFlow<ScribeDeviceState> state = FlowKt.asStateFlow(this.mutableState);
}
