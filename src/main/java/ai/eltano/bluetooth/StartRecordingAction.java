/*
 * A no-argument action with two bodies selected by labelIndex, both using the shared
 * ScribeSyncCoordinator. Index 0 marks the device RECORDING, clears the active session's recording
 * data and returns Unit. Any other index builds a new BluetoothSyncCoordinator from the
 * coordinator's state holder, Bluetooth manager and monitor client, and returns it.
 */
package ai.eltano.bluetooth;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class StartRecordingAction implements Function0 {
    // Selects which action body this instance runs
    public final int labelIndex;
    public final ScribeSyncCoordinator coordinator;

    public StartRecordingAction(ScribeSyncCoordinator scribeSyncCoordinator, int labelIndex) {
        this.labelIndex = labelIndex;
        this.coordinator = scribeSyncCoordinator;
    }

    @Override
    public final Object invoke() {
        int i = this.labelIndex;
        ScribeSyncCoordinator scribeSyncCoordinator = this.coordinator;
        switch (i) {
            case 0:
                // State changes before the session data is cleared. With no session or no
                // callbacks, only the state changes.
                scribeSyncCoordinator.getDeviceStateHolder().mutableState.setValue(ScribeDeviceState.RECORDING);
                MainScreenCallbackRegistration aqsSession = scribeSyncCoordinator.getActiveSession();
                MainScreenRecordingCallbacks aqsCallbacks;
                if (aqsSession != null) {
                    aqsCallbacks = aqsSession.callbacks;
                } else {
                    aqsCallbacks = null;
                }
                if (aqsCallbacks != null) {
                    aqsCallbacks.clearRecordingSessionData.invoke();
                    break;
                }
                break;
            default:
                // Builds a new object on every call, so a caller needing one shared coordinator
                // must keep the result.
                return new BluetoothSyncCoordinator(scribeSyncCoordinator.getDeviceStateHolder(), scribeSyncCoordinator.getBluetoothManager(), scribeSyncCoordinator.getMonitorClient());
        }
        return Unit.INSTANCE;
    }
}
