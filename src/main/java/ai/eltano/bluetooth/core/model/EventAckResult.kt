/*
 * Holds the command that an ACK event refers to and that command's set status, tagged as EVENT_ACK
 * for ParsedEventData consumers.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdId
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdSetStatus
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId

/**
 * 事件ACK结果
 */
data class EventAckResult(
    val cmdId: CmdId,
    val status: CmdSetStatus
) : ParsedEventData {
    override fun getEventId(): EventId = EventId.EVENT_ACK
}
