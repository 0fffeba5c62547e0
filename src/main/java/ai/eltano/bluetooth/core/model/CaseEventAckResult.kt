/*
 * Decodes a case acknowledgement payload into the command it answers and that command's status,
 * returning null for anything it cannot map.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import java.nio.ByteBuffer
import java.nio.ByteOrder

data class CaseEventAckResult(
    val caseCmdId: CaseProtocol.CaseCmdId,
    val status: BluetoothProtocol.CmdSetStatus
) : CaseParsedEventData {
    override fun getCaseEventId() = CaseProtocol.CaseEventId.EVENT_ACK

    companion object {
        fun fromBytes(parameter: ByteArray): CaseEventAckResult? {
            // Needs two command-id bytes plus one status byte; any extra bytes are ignored.
            if (parameter.size < 3) return null
            return try {
                val buffer = ByteBuffer.wrap(parameter).order(ByteOrder.LITTLE_ENDIAN)
                // The id is little-endian and masked to unsigned, so bytes 0x01 0x80 give 0x8001 =
                // 32769.
                val cmdId = buffer.short.toInt() and 0xFFFF
                val statusValue = buffer.get()
                // An unknown command id or status value makes the whole result null rather than a
                // partly filled one.
                val commandId = CaseProtocol.cmdIdFromValue(cmdId)
                    ?: return null
                val status = BluetoothProtocol.CmdSetStatus.fromValue(statusValue)
                    ?: return null
                CaseEventAckResult(commandId, status)
            } catch (e: Exception) {
                null
            }
        }
    }
}
