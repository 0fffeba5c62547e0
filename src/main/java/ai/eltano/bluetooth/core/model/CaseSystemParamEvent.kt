package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.CaseProtocol

/**
 * 充电仓系统参数事件数据
 *
 * 充电仓 → Host
 * 上报充电仓系统参数：充电状态、USB 状态、查找我网络状态、查找我配对状态。
 *
 * Packet 结构：
 * - Opcode: CaseSystemParamEvent EventId
 * - Param[0]: CaseBatChargeState value (充电状态)
 * - Param[1]: CaseUsbPlugState value (USB 接入状态)
 * - Param[2]: CaseFindMyNetworkState (查找我网络状态)
 * - Param[3]: CaseFindMyPairState (查找我配对状态，可选)
 */
data class CaseSystemParamEvent(
    val systemParam: CaseProtocol.CaseSystemParam
) : CaseParsedEventData {
    override fun getCaseEventId(): CaseProtocol.CaseEventId = CaseProtocol.CaseEventId.EVENT_SYSTEM_PARAM

    companion object {
        /**
         * 从字节数组解析系统参数的事件数据
         *
         * @param parameter Packet 的参数区域数据
         * @return CaseSystemParamEvent 实例，如果数据长度不足或解析失败则返回 null
         */
        fun fromBytes(parameter: ByteArray): CaseSystemParamEvent? {
            // 最小参数长度：充电状态 + USB 状态 + 查找我网络状态
            if (parameter.size < 3) return null

            // Any exception from the fromValue lookups makes the whole event null instead of
            // propagating, so one bad byte drops all four fields.
            return try {
                // Bytes 0 to 2 are required and read by position; bytes beyond index 3 are
                // ignored.
                val batChargeState = CaseProtocol.CaseBatChargeState.fromValue(parameter[0])
                val usbPlugState = CaseProtocol.CaseUsbPlugState.fromValue(parameter[1])
                val findMyNetworkState = CaseProtocol.CaseFindMyNetworkState.fromValue(parameter[2])
                // Param[3]: 查找我配对状态（缺省时默认 UNPAIRED）
                val findMyPairState = if (parameter.size >= 4) {
                    CaseProtocol.CaseFindMyPairState.fromValue(parameter[3])
                } else {
                    CaseProtocol.CaseFindMyPairState.UNPAIRED
                }
                // Example: [b0, b1, b2] gives findMyPairState UNPAIRED, while [b0, b1, b2, b3]
                // decodes b3 as the pair state.
                CaseSystemParamEvent(
                    CaseProtocol.CaseSystemParam(
                        batChargeState = batChargeState,
                        usbPlugState = usbPlugState,
                        findMyNetworkState = findMyNetworkState,
                        findMyPairState = findMyPairState
                    )
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
