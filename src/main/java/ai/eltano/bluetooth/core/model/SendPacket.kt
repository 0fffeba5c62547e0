/*
 * Outgoing command packet made of a command id, a sequence number and raw payload bytes, with
 * equality defined over all three.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

data class SendPacket(
    val cmdId: BluetoothProtocol.CmdId,
    val sequence: Int,
    val data: ByteArray
) {
    // Compare and hash the payload by content, not by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SendPacket

        if (cmdId != other.cmdId) return false
        if (sequence != other.sequence) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    /**
     * Uses the same three fields as equals with the usual 31 multiplier, so equal packets hash
     * alike even when their arrays are distinct objects.
     */
    override fun hashCode(): Int {
        var result = cmdId.hashCode()
        result = 31 * result + sequence
        result = 31 * result + data.contentHashCode()
        return result
    }
}
