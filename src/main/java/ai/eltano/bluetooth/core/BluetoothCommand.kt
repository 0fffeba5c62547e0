/*
 * Base for protocol commands, holding command id, reply expectation, optional event id and
 * creation time.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

abstract class BluetoothCommand(
    val cmdId: BluetoothProtocol.CmdId,
    val expectResponse: Boolean,
    val eventId: BluetoothProtocol.EventId?
) {
    val timestamp: Long = System.currentTimeMillis()
}
