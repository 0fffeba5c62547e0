/*
 * Event published for each case ACK, pairing the acknowledged command id with its reported status.
 */
package app.bluetooth

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import ai.eltano.bluetooth.core.protocol.CaseProtocol

data class CommandAck(
    val cmdId: CaseProtocol.CaseCmdId,
    val status: BluetoothProtocol.CmdSetStatus,
) : BleEvent()
