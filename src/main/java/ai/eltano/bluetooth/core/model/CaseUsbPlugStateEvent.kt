package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.CaseProtocol

/**
 * 充电仓 USB 充电状态变化事件
 *
 * 充电仓 → Host
 * 检测到 USB 插拔时推送变更通知。
 *
 * Packet 结构：
 * - Opcode: CaseUsbPlugStateEvent EventId
 * - Param[0]: CaseUsbPlugState value
 */
data class CaseUsbPlugStateEvent(
    val plugState: CaseProtocol.CaseUsbPlugState
) : CaseParsedEventData {
    override fun getCaseEventId(): CaseProtocol.CaseEventId = CaseProtocol.CaseEventId.EVENT_USB_PLUG_STATE

    companion object {
        /**
         * 从字节数组解析 USB 插拔状态事件数据
         *
         * @param parameter Packet 的参数区域数据
         * @return CaseUsbPlugStateEvent 实例，如果数据长度不足则返回 null
         */
        fun fromBytes(parameter: ByteArray): CaseUsbPlugStateEvent? {
            // Empty input yields null; only Param[0] is read and trailing bytes are ignored.
            if (parameter.isEmpty()) return null

            // No try/catch wraps this lookup, so any exception it throws reaches the caller.
            val plugState = CaseProtocol.CaseUsbPlugState.fromValue(parameter[0])
            return CaseUsbPlugStateEvent(plugState)
        }
    }
}
