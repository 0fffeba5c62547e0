/*
 * Runs one of two callbacks on a recording's Long value, selected by labelIndex, against the
 * shared ScribeSyncCoordinator. Index 0 forwards the value to the active session's stopping
 * listener. Any other index marks the device IDLE, reports the completed recording and, if still
 * connected, requests a sync. Both paths return Unit.
 */
package ai.eltano.bluetooth;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class RecordCompletionHandler implements Function1 {
    // Selects which callback body this instance runs
    public final int labelIndex;
    public final ScribeSyncCoordinator coordinator;

    public RecordCompletionHandler(ScribeSyncCoordinator scribeSyncCoordinator, int labelIndex) {
        this.labelIndex = labelIndex;
        this.coordinator = scribeSyncCoordinator;
    }

    @Override
    public final Object invoke(Object obj) {
        int labelIndex = this.labelIndex;
        ScribeSyncCoordinator scribeSyncCoordinator = this.coordinator;
        // The default branch unboxes this value, so a null there throws; branch 0 passes it on
        // boxed.
        Long value = (Long) obj;
        switch (labelIndex) {
            case 0:
                // Does nothing when there is no active session or it has no callbacks.
                MainScreenCallbackRegistration aqsSession = scribeSyncCoordinator.getActiveSession();
                MainScreenRecordingCallbacks aqsCallbacks;
                if (aqsSession != null) {
                    aqsCallbacks = aqsSession.callbacks;
                } else {
                    aqsCallbacks = null;
                }
                if (aqsCallbacks != null) {
                    aqsCallbacks.onRecordStoppingUiListener.invoke(value);
                }
                break;
            default:
                long longValue = value;
                // State turns IDLE before handleScribeRecordCompleted runs, so state collectors
                // see IDLE ahead of any effects of that call.
                scribeSyncCoordinator.getDeviceStateHolder().mutableState.setValue(ScribeDeviceState.IDLE);
                scribeSyncCoordinator.handleScribeRecordCompleted(longValue);
                // Skips the sync when disconnected; otherwise the lazily held value is cast to
                // BluetoothSyncCoordinator and asked to sync with reason record_completed.
                if (scribeSyncCoordinator.getBluetoothManager().isConnected()) {
                    ((BluetoothSyncCoordinator) scribeSyncCoordinator.getStartRecordingAction().getValue()).requestSync("record_completed");
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
