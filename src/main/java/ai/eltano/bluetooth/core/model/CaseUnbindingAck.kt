/*
 * Parses the case's unbinding reply: fromBytes maps the first parameter byte to a
 * CaseUnbindingStatus and wraps it under EVENT_UNBINDING_ACK.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.CaseProtocol

/**
 * 充电仓解绑结果 ACK 事件数据
 *
 * 充电仓 → Host（解绑应答）
 *
 * Packet 结构：
 * - Opcode: CaseUnbindingAck EventId
 * - Param[0]: 解绑结果状态 (CaseUnbindingStatus，0=失败，1=成功)
 */
data class CaseUnbindingAck(
    val status: CaseUnbindingStatus
) : CaseParsedEventData {
    override fun getCaseEventId(): CaseProtocol.CaseEventId = CaseProtocol.CaseEventId.EVENT_UNBINDING_ACK

    companion object {
        fun fromBytes(parameter: ByteArray): CaseUnbindingAck? {
            if (parameter.isEmpty()) return null

            // Any byte other than 0 or 1 matches no status, so the whole ack becomes null.
            val status = CaseUnbindingStatus.fromValue(parameter[0]) ?: return null
            return CaseUnbindingAck(status)
        }
    }
}
