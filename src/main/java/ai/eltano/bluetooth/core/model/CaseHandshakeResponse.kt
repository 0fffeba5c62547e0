package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.CaseProtocol

/**
 * 充电仓握手响应数据
 *
 * 由充电仓发送，Host 接收。
 * 包含 16 字节的会话密钥。
 *
 * Packet 结构：
 * - Opcode: HandshakeResp EventId
 * - Param: 16 字节会话密钥
 *
 * @param sessionKey 16 字节会话密钥
 */
data class CaseHandshakeResponse(
    val sessionKey: ByteArray
) : CaseParsedEventData {

    /** 事件 ID */
    override fun getCaseEventId(): CaseProtocol.CaseEventId = CaseProtocol.CaseEventId.EVENT_HANDSHAKE_RESP

    /**
     * 获取会话密钥的十六进制字符串表示
     */
    fun getSessionKeyHex(): String {
        // For 16 bytes this gives 32 uppercase hex characters, e.g. 0x0A becomes "0A".
        return sessionKey.joinToString("") { "%02X".format(it) }
    }

    /**
     * Compares key bytes rather than array references, which the generated data-class equality
     * would use.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as CaseHandshakeResponse
        return sessionKey.contentEquals(other.sessionKey)
    }

    override fun hashCode(): Int {
        return sessionKey.contentHashCode()
    }

    companion object {
        /**
         * 从字节数组解析握手响应数据
         *
         * @param parameter 参数区域数据（16 字节）
         * @return CaseHandshakeResponse 实例，如果数据长度不足则返回 null
         */
        fun fromBytes(parameter: ByteArray): CaseHandshakeResponse? {
            if (parameter.size < 16) {
                return null
            }
            // Takes exactly the first 16 bytes into a new array, so longer input is truncated.
            val sessionKey = parameter.copyOf(16)
            return CaseHandshakeResponse(sessionKey)
        }
    }
}
