/*
 * Event data that wraps a single eMMC FatFS status for EVENT_FACTORY_TEST_EMMC_FATFS.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId

/**
 * eMMC FatFS 工厂测试
 */
data class FactoryTestEmmcFatfs(
    val status: EmmcFatfsStatus
) : ParsedEventData {
    override fun getEventId(): EventId = EventId.EVENT_FACTORY_TEST_EMMC_FATFS
}
