package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * Sends a CMD_ACK for the given event; status defaults to 0 and options default to a no-op
 * callback.
 */
interface CmdAckSender {
    /**
     * 发送 CMD_ACK 事件。
     *
     * @param ackEventId 被确认的事件 ID
     * @param status 状态字节（默认 0）
     * @param onAck ACK 结果回调
     * @param options 可选回调（默认不做任何处理）
     */
    fun sendCmdAck(
        ackEventId: BluetoothProtocol.EventId,
        status: Byte = 0,
        onAck: (EventAckResult) -> Unit,
        options: (Int, String) -> Unit = { _, _ -> },
    )
}
