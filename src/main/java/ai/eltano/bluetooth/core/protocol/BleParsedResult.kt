/*
 * Defines the closed set of results that BluetoothDataParser.parse returns: a battery level, a
 * named device-information string, or the raw bytes of an unrecognised characteristic. Because the
 * class is sealed, a when over these results can be exhaustive.
 */
package ai.eltano.bluetooth.core.protocol

import java.util.UUID

/**
 * 解析后的结果数据类
 */
sealed class BleParsedResult {

    /**
     * 电池电量
     */
    data class BatteryLevel(val level: Int) : BleParsedResult() {
        override fun toString(): String = "BatteryLevel(level=$level)"
    }

    /**
     * 设备信息字段，字段名如 ＂型号＂ 等，字段值为实际文字
     *
     * @param fieldName 字段名（中文描述）
     * @param fieldValue 字段值（字符串）
     */
    data class DeviceInfoField(val fieldName: String, val fieldValue: String) : BleParsedResult() {
        override fun toString(): String = "DeviceInfoField(fieldName=$fieldName, fieldValue=$fieldValue)"
    }

    /**
     * 未匹配的UUID结果
     *
     * @param uuid 特征值 UUID
     * @param value 原始数据
     */
    data class Raw(val uuid: UUID, val value: ByteArray) : BleParsedResult() {
        /**
         * Data classes compare array fields by identity, so equals is overridden to treat two Raw
         * results as equal when the UUIDs match and the byte arrays hold the same contents.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Raw
            if (uuid != other.uuid) return false
            return value.contentEquals(other.value)
        }

        override fun hashCode(): Int {
            var result = uuid.hashCode()
            // Uses contentHashCode so the hash agrees with the content-based equals.
            result = 31 * result + value.contentHashCode()
            return result
        }

        override fun toString(): String = "Raw(uuid=$uuid, value=${value.contentToString()})"
    }
}
