/*
 * Maps a raw toggle level byte to low (0) or high (1); other bytes give null.
 */
package ai.eltano.bluetooth.core.model

/**
 * 工厂测试拨动开关电平
 */
enum class FactoryTestToggleLevel(val value: Byte) {
    LOW(0),
    HIGH(1);

    companion object {
        fun fromValue(value: Byte): FactoryTestToggleLevel? {
            return entries.find { it.value == value }
        }
    }
}
