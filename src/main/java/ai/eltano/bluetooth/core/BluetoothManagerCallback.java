/*
 * A one-argument function that forwards to one of two static BluetoothManager handlers, chosen by
 * a kind that each constructor fixes. Kind 0 passes the Long session id, the manager, the
 * timestamp and an EventAckResult argument to handleEventAckResult. Kind 1 passes the timestamp,
 * the manager, a Function0 and a ParsedEventData argument to handleDeleteDeviceFile.
 */
package ai.eltano.bluetooth.core;

import ai.eltano.bluetooth.core.model.EventAckResult;
import ai.eltano.bluetooth.core.model.ParsedEventData;

import kotlin.jvm.functions.Function1;

public final class BluetoothManagerCallback implements Function1 {

    public final int kind;
    public final long $timestamp;
    public final BluetoothManager manager;
    /**
     * This holds a Long for kind 0 but a Function0 for kind 1. invoke casts it by kind, so each
     * constructor must keep its kind.
     */
    public final Object $sessionId;

    public BluetoothManagerCallback(long j, BluetoothManager bluetoothManager, kotlin.jvm.functions.Function0 function0) {
        this.kind = 1;
        this.$timestamp = j;
        this.manager = bluetoothManager;
        this.$sessionId = function0;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any kind other than 0 takes the delete-file branch. An argument of the wrong type throws
        // ClassCastException at the cast.
        switch (this.kind) {
            case 0:
                return BluetoothManager.handleEventAckResult((Long) this.$sessionId, this.manager, this.$timestamp, (EventAckResult) obj);
            default:
                return BluetoothManager.handleDeleteDeviceFile(this.$timestamp, this.manager, (kotlin.jvm.functions.Function0) this.$sessionId, (ParsedEventData) obj);
        }
    }

    public BluetoothManagerCallback(Long sessionId, BluetoothManager bluetoothManager, long j) {
        this.kind = 0;
        this.$sessionId = sessionId;
        this.manager = bluetoothManager;
        this.$timestamp = j;
    }
}
