/*
 * Maps a raw key state byte to up (0) or down (1).
 */
package ai.eltano.bluetooth.core.model

/**
 * 工厂测试按键状态
 */
enum class FactoryTestKeyStatus(val value: Byte) {
    KEY_UP(0),
    KEY_DOWN(1);

    companion object {
        /**
         * Unknown bytes return null rather than throwing.
         */
        fun fromValue(value: Byte): FactoryTestKeyStatus? {
            return entries.find { it.value == value }
        }
    }
}
