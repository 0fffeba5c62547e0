/*
 * Maps an integer type, fixed at construction, to one single-argument operation so a
 * BleFunctionSwitch can be passed wherever an (Any?) -> Any function is expected. Types 0 to 23
 * and the else branch return a formatted string or whatever the called BleManager or
 * BluetoothManager method returns. Types 24 to 28 return Unit, and 25 to 28 only write the ACK
 * status name to the debug log. Each branch casts p1 to the type it needs, so a mismatched
 * argument throws ClassCastException.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import state.SharedState
import java.util.UUID

/**
 * 复合lambda switch
 */

class BleFunctionSwitch(val type: Int) : Function1<Any?, Any> {
    /**
     * Every branch returns from inside the when, and every branch casts p1 to a non-null type, so
     * a null p1 throws in all of them.
     */
    override fun invoke(p1: Any?): Any {
        when (type) {
            0 -> return BleManager.formatBroadcastByte1(p1 as Byte)
            1 -> return BleManager.formatAdvByte10(p1 as Byte)
            2 -> return BleManager.formatAdvByte11(p1 as Byte)
            3 -> return BleManager.formatAdvByte12(p1 as Byte)
            4 -> return BleManager.formatAdvByte13(p1 as Byte)
            5 -> return BleManager.formatAdvByte14(p1 as Byte)
            6 -> return BleManager.formatAdvByte15(p1 as Byte)
            7 -> return BleManager.formatAdvByte16(p1 as Byte)
            // %X on a Byte prints it unsigned in two hex digits: 0x0A gives "0A" and -1 gives
            // "FF".
            8 -> return String.format("%02X", p1 as Byte)
            9 -> return (p1 as UUID).toString()

            // Widens to Int and masks with 0xff first, so -1 becomes 255 and also prints "FF", the
            // same text type 8 gives.
            10 -> return String.format("%02X", (p1 as Byte).toInt() and 0xff)
            11 -> return BluetoothManager.logDeleteFileMessage(p1 as String)
            12 -> return BluetoothManager.formatKeyByte(p1 as Byte)

            13 -> return BluetoothManager.handleStartFileTransferAck(p1 as EventAckResult)

            14 -> return BluetoothManager.handleLossDataCompletedAck(p1 as EventAckResult)

            15 -> return BluetoothManager.handleLossDataAck(p1 as EventAckResult)

            16 -> return BluetoothManager.handleFileListEndAck(p1 as EventAckResult)
            17 -> return BluetoothManager.handleParsedEventData(p1 as ParsedEventData)

            18 -> return BluetoothManager.handleFileCountAck(p1 as EventAckResult)

            19 -> return BluetoothManager.formatHexByte(p1 as Byte)

            20 -> return BluetoothManager.handleFullSyncData(p1 as ParsedEventData)

            21 -> return BluetoothManager.onFileValidAcked(p1 as EventAckResult)

            22 -> return BluetoothManager.onNextFileTransferAck(p1 as EventAckResult)

            23 -> return BluetoothManager.handleFileListContinueAck(p1 as EventAckResult)

            24 -> {
                // Only checks that the argument is an EventId, then returns Unit.
                val ackEventId = p1 as BluetoothProtocol.EventId
                return Unit
            }
            25 -> {
                val parsedAck = p1 as EventAckResult
                // Types 25 and 28 log the same generic line, while 26 and 27 name the acknowledged
                // request in the message.
                SharedState.debug("✅ CMD_ACK: ${parsedAck.status.name}")
                return Unit
            }
            26 -> {
                val parsedAck = p1 as EventAckResult
                SharedState.debug("✅ CMD_ACK for RecordLossDataTransferCompleted: ${parsedAck.status.name}")
                return Unit
            }
            27 -> {
                val parsedAck = p1 as EventAckResult
                SharedState.debug("✅ CMD_ACK for RecordFileValidRequest: ${parsedAck.status.name}")
                return Unit
            }
            28 -> {
                val parsedAck = p1 as EventAckResult
                SharedState.debug("✅ CMD_ACK: ${parsedAck.status.name}")
                return Unit
            }
            else -> return String.format("%02X", p1 as Byte)
        }
    }
}
