/*
 * Maps a raw toggle index byte to the single known switch.
 */
package ai.eltano.bluetooth.core.model

/**
 * 工厂测试 - 拨动开关索引
 */
enum class FactoryTestToggleIndex(val value: Byte) {
    KEY_SELECT(1);

    companion object {
        /**
         * Only 1 matches; any other byte yields null.
         */
        fun fromValue(value: Byte): FactoryTestToggleIndex? {
            return entries.find { it.value == value }
        }
    }
}
