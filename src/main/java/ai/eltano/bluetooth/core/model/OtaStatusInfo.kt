/*
 * Carries the two integer fields of an OTA device-info event, tagged EVENT_OTA_DEV_INFO.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId

/**
 * OTA状态信息事件数据
 */
data class OtaStatusInfo(
    val b2bStatus: Int,
    val fcBudRole: Int
) : ParsedEventData {
    override fun getEventId(): EventId = EventId.EVENT_OTA_DEV_INFO
}
