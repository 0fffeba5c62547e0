/*
 * Models the OTA protocol-type reply for EVENT_OTA_PROTOCOL_TYPE. The helpers recognise only
 * protocolInfo 0x0011 and otaVersion 0x07, so every other value reads as unknown or invalid.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * OTA协议类型响应
 */
data class OtaProtocolType(
    val protocolInfo: Short,     // OTA协议信息
    val otaVersion: Byte        // OTA版本
) : ParsedEventData {
    override fun getEventId(): BluetoothProtocol.EventId = BluetoothProtocol.EventId.EVENT_OTA_PROTOCOL_TYPE

    /**
     * This value and isValidProtocolInfo test the same constant, so they must change together.
     */
    fun getProtocolDescription(): String {
        return when (protocolInfo) {
            0x0011.toShort() -> "SPP (Android) / IAP (iOS)"
            else -> "未知协议类型"
        }
    }

    fun getOtaVersionDescription(): String {
        return when (otaVersion) {
            0x07.toByte() -> "SPP/IAP OTA 版本"
            else -> "未知OTA版本"
        }
    }

    fun isValidProtocolInfo(): Boolean {
        return protocolInfo == 0x0011.toShort()
    }

    fun isValidOtaVersion(): Boolean {
        return otaVersion == 0x07.toByte()
    }

}
