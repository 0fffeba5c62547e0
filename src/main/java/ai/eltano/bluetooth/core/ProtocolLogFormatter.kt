/*
 * Turns Bluetooth packets into one-line log messages, each paired with a LevelAwareLogger.Level.
 * txLog parses a command packet with BluetoothProtocol.parseCmdPacket and names its opcode from
 * lookup maps built once from the protocol's CmdId entries. It then adds the sequence, parameter
 * length, parameter hex and the full packet bytes. rawRxLog logs only the length and a hex dump
 * cut at 16 bytes. Messages are DEBUG, except failed sends, which are WARN.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import java.util.Locale

/**
 * Bluetooth 协议日志格式化器。
 *
 * 约定：
 * - 分隔符使用半角空格
 * - 字段用 key=value
 * - TX：seq -> cmd(hex) -> len -> param -> bytes
 */
internal object ProtocolLogFormatter {

    private val cmdNames: Map<Int, String> =
        BluetoothProtocol.CmdId.entries.associate { it.value to it.name }
    private val eventNames: Map<Int, String> =
        BluetoothProtocol.EventId.entries.associate { it.value to it.name }

    /**
     * An id missing from the map becomes, for example, "UNKNOWN(0x00FF)" rather than null.
     */
    fun eventNameOf(evt: Int): String = eventNames[evt] ?: "UNKNOWN(${formatOpcode(evt)})"

    fun rawRxLog(address: String?, packet: ByteArray): Pair<LevelAwareLogger.Level, String> {
        return LevelAwareLogger.Level.DEBUG to "← RAW ${formatAddress(address)} len=${packet.size} bytes=${truncatedHexDump(packet)}"
    }

    fun txLog(address: String?, packet: ByteArray, ok: Boolean, note: String?): Pair<LevelAwareLogger.Level, String> {
        val parsed = BluetoothProtocol.parseCmdPacket(packet)
        val prefix = if (ok) "→ TX  " else "→✗ TX  "
        val level = if (ok) LevelAwareLogger.Level.DEBUG else LevelAwareLogger.Level.WARN

        val fields = mutableListOf<String>()
        if (parsed != null) {
            fields += "seq=${formatSequence(parsed.sequence)}"
            // Keeps only the low 16 bits as the lookup key, so a sign-extended -1 becomes 0xFFFF.
            val cmd = parsed.opcode.toInt() and 0xFFFF
            fields += "${cmdNames[cmd] ?: "UNKNOWN(${formatOpcode(cmd)})"}(${formatOpcode(parsed.opcode.toInt())})"
            fields += "len=${parsed.parameter.size}"
            fields += "param=[${hexDump(parsed.parameter)}]"
        } else {
            fields += "parse=INVALID_HEADER"
        }
        // A note is added only when sending failed; a null or blank note is skipped.
        if (!ok && !note.isNullOrBlank()) fields += note
        fields += "bytes=${hexDump(packet)}"

        val msg = (prefix + formatAddress(address) + " " + fields.joinToString(" ")).trim()
        return level to msg
    }

    fun formatAddress(address: String?): String {
        if (address.isNullOrBlank()) return "[--:--]"
        val parts = address.uppercase(Locale.US).split(":")
        // Keeps the last two octets: "aa:bb:cc:dd:ee:ff" gives "[EE:FF]". Input with no colon
        // gives "[--:--]".
        return if (parts.size >= 2) "[${parts[parts.size - 2]}:${parts.last()}]" else "[--:--]"
    }

    fun formatOpcode(value: Int): String {
        val v = value and 0xFFFF
        return "0x%04X".format(v)
    }

    fun formatSequence(seq: Byte): String = "0x%02X".format(seq.toInt() and 0xFF)

    fun hexDump(bytes: ByteArray): String =
        bytes.joinToString(separator = " ") { "%02X".format(it.toInt() and 0xFF) }

    /** 避免单条 RAW 日志过长：超过 16 字节时追加截断信息。 */
    fun truncatedHexDump(bytes: ByteArray): String {
        val shown = bytes.take(16).toByteArray()
        val shownHex = hexDump(shown)
        // A 20-byte packet shows 16 bytes and appends "…(trunc 4B)".
        val truncated = bytes.size - shown.size
        return if (truncated > 0) "$shownHex …(trunc ${truncated}B)" else shownHex
    }
}
