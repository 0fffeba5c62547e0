package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * Formatting helpers for the RX packet log lines written by EventPacketParser.logPacket: opcode and
 * command names, hex bytes and dumps (audio payloads truncated) and the short device address.
 * Shares the conventions of ProtocolLogFormatter (TX side).
 */
object PacketLogFormatter {

    /** Command names by opcode value, for the cmdId field of ACK lines. */
    val cmdNames: Map<Int, String> =
        BluetoothProtocol.CmdId.entries.associate { it.value to it.name }

    /** Event name of a received opcode, or UNKNOWN(0x....) when no EventId has that value. */
    fun opcodeName(opcode: Int): String = ProtocolLogFormatter.eventNameOf(opcode and 0xFFFF)

    fun hex16(value: Int): String = ProtocolLogFormatter.formatOpcode(value)

    fun hexByte(value: Byte): String = ProtocolLogFormatter.formatSequence(value)

    fun hexDump(bytes: ByteArray): String = ProtocolLogFormatter.hexDump(bytes)

    fun hexDumpTruncated(bytes: ByteArray): String = ProtocolLogFormatter.truncatedHexDump(bytes)

    fun formatAddress(address: String?): String = ProtocolLogFormatter.formatAddress(address)
}
