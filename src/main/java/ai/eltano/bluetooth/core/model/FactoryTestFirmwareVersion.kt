/*
 * Event data holding a four-part firmware version; versionString joins the parts with dots after a
 * V, so 1, 2, 3, 4 gives V1.2.3.4.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId

/**
 * 工厂测试固件版本
 */
data class FactoryTestFirmwareVersion(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val build: Int
) : ParsedEventData {
    override fun getEventId(): EventId = EventId.EVENT_FACTORY_TEST_FIRMWARE_VERSION

    /**
     * 版本字符串
     */
    fun versionString(): String {
        return "V$major.$minor.$patch.$build"
    }

}
