/*
 * Common type for parsed events, each reporting its BluetoothProtocol event id.
 */
package ai.eltano.bluetooth.core.model;

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol;

public interface ParsedEventData {
    BluetoothProtocol.EventId getEventId();
}
