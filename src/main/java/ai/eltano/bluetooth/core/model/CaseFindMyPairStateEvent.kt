/*
 * Parses the charging case's pair-state change event: fromBytes maps the first parameter byte
 * through CaseFindMyPairState.fromValue, and getCaseEventId tags the result as
 * EVENT_FINDMY_PAIR_STATE.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.CaseProtocol

/**
 * 充电仓 → Host 的查找我配对状态变化事件
 *
 * Packet 结构：
 * - Opcode: CaseFindMyPairStateEvent EventId
 * - Param[0]: 配对状态值（见 CaseFindMyPairState）
 */
data class CaseFindMyPairStateEvent(
    val pairState: CaseProtocol.CaseFindMyPairState
) : CaseParsedEventData {
    override fun getCaseEventId(): CaseProtocol.CaseEventId = CaseProtocol.CaseEventId.EVENT_FINDMY_PAIR_STATE

    companion object {
        fun fromBytes(parameter: ByteArray): CaseFindMyPairStateEvent? {
            // An empty parameter yields null; any bytes after the first are ignored.
            if (parameter.isEmpty()) return null

            val pairState = CaseProtocol.CaseFindMyPairState.fromValue(parameter[0])
            return CaseFindMyPairStateEvent(pairState)
        }
    }
}
