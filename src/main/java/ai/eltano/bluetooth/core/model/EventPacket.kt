/*
 * Wraps one received event: its id, its sequence number and its raw payload bytes. A ByteArray
 * compares by identity, so equals, hashCode and toString are overridden to use the array's
 * contents. As a result, two packets with the same id, sequence and bytes are equal and have the
 * same hash.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId

/**
 * 事件数据包结构
 */
data class EventPacket(
    val eventId: EventId,
    val sequence: Int,
    val data: ByteArray // 原始事件数据
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventPacket

        if (eventId != other.eventId) return false
        if (sequence != other.sequence) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + sequence
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "EventPacket(eventId=$eventId, sequence=$sequence, data=${data.contentToString()})"
    }
}
