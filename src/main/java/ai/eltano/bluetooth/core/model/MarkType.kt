/*
 * Maps the ASCII bytes of 'P', 'D' and 'I' to constants; fromValue returns null for any other
 * byte.
 */
package ai.eltano.bluetooth.core.model

/**
 * 标记类型枚举
 */
enum class MarkType(val value: Byte) {
    P('P'.code.toByte()),

    D('D'.code.toByte()),

    I('I'.code.toByte());

    companion object {
        fun fromValue(value: Byte): MarkType? {
            return entries.find { it.value == value }
        }
    }
}
