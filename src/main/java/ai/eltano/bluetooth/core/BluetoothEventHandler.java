/*
 * Adapts BluetoothManager's static event callbacks to Kotlin's one-argument Function1, so one
 * class can be passed wherever such a function is expected and still reach the right handler. A
 * constructor stores the session id, the manager and an index. invoke casts its argument to the
 * type the chosen handler takes and returns that handler's result unchanged.
 */
package ai.eltano.bluetooth.core;

import ai.eltano.bluetooth.core.model.EventAckResult;
import ai.eltano.bluetooth.core.model.ParsedEventData;

import kotlin.jvm.functions.Function1;

// Forwards an event result to one of several BluetoothManager handlers, chosen by handlerIndex.
public final class BluetoothEventHandler implements Function1 {
    /**
     * Picks the target in invoke: 0, 1 and 2 select fixed handlers, and any other value, negatives
     * included, falls to the default branch.
     */
    public final int handlerIndex;
    public final BluetoothManager manager;
    public final long sessionId;

    public BluetoothEventHandler(long sessionId, BluetoothManager manager, int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.sessionId = sessionId;
        this.manager = manager;
    }

    /**
     * Sets the same three fields as the other constructor, with the first two parameters swapped;
     * the two overloads can coexist because long and BluetoothManager differ in type.
     */
    public BluetoothEventHandler(BluetoothManager manager, long sessionId, int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final Object invoke(Object result) {
        switch (this.handlerIndex) {
            case 0:
                // The cast throws ClassCastException unless the argument is an EventAckResult;
                // only case 1 expects ParsedEventData instead.
                return BluetoothManager.handleRecordFileValidAck(this.sessionId, this.manager, (EventAckResult) result);
            case 1:
                return BluetoothManager.onPendingDeleteParsed(this.manager, this.sessionId, (ParsedEventData) result);
            case 2:
                return BluetoothManager.onFullRetransmitAck(this.sessionId, this.manager, (EventAckResult) result);
            default:
                return BluetoothManager.onFileValidResponseAck(this.sessionId, this.manager, (EventAckResult) result);
        }
    }
}
