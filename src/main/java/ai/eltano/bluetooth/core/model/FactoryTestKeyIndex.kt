/*
 * Maps a raw key index byte from factory key tests to one of two known keys.
 */
package ai.eltano.bluetooth.core.model

/**
 * 工厂测试 - 按键索引
 */
enum class FactoryTestKeyIndex(val value: Byte) {
    KEY_WAKE(1),     // 唤醒键
    T_MARK_KEY(2);   // T 标记键

    companion object {
        /**
         * Byte 0 and anything above 2 yield null.
         */
        fun fromValue(value: Byte): FactoryTestKeyIndex? {
            return entries.find { it.value == value }
        }
    }
}
