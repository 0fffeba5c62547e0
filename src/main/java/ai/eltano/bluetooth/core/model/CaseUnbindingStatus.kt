package ai.eltano.bluetooth.core.model

/**
 * 充电仓解绑结果
 *
 * 充电仓 → Host（解绑应答）
 * Param[0] 表示解绑结果状态：
 * - 0: 解绑失败
 * - 1: 解绑成功
 *
 * @param value 协议中的结果值
 */
enum class CaseUnbindingStatus(val value: Byte) {
    /** 解绑失败 */
    FAILED(0),
    /** 解绑成功 */
    SUCCESS(1);

    companion object {
        /**
         * 根据字节值获取对应的解绑结果
         *
         * @param value 协议中的结果值
         * @return 对应的解绑结果，如果未找到则返回 null
         */
        fun fromValue(value: Byte): CaseUnbindingStatus? {
            // Linear scan over the two entries; any other byte returns null rather than throwing.
            return entries.find { it.value == value }
        }
    }
}
