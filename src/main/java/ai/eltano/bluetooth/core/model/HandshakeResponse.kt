/*
 * Carries the session key returned by the handshake as a parsed event, exposing it as a copied
 * byte array or an uppercase hex string such as 0A1B.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * 握手响应事件
 */
data class HandshakeResponse(
    val sessionKey: ByteArray
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_HANDSHAKE_RESP

    /**
     * 获取 Session Key 字节数组
     */
    fun getSessionKeyBytes(): ByteArray = sessionKey.copyOf()

    /**
     * 获取 Session Key 的十六进制字符串
     */
    fun getSessionKeyHex(): String = sessionKey.joinToString(separator = "") { "%02X".format(it) }

    /**
     * Compares key contents, since the data class default would compare ByteArray references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as HandshakeResponse
        return sessionKey.contentEquals(other.sessionKey)
    }

    /**
     * Hashes the array contents so equal keys give equal hashes.
     */
    override fun hashCode(): Int = sessionKey.contentHashCode()
}
