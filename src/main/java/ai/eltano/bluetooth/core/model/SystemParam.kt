/*
 * Event payload bundling charging, battery, recording, USB access, sleep timeout, storage,
 * microphone gain and audio format into one snapshot, each field typed as an enum or number rather
 * than raw bytes.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/** Payload of EVENT_SYSTEM_PARAM. **/
data class SystemParam(
    val chargeState: ChargeState,
    val batteryLevelPercent: Int,
    val recordState: RecordState,
    val recordMode: RecordMode,
    val usbAccessState: UsbAccessState,
    val usbAccessFlag: UsbAccessFlag,
    val sleepTimeoutMinutes: Int,
    val storageFreeSizeKBytes: Long,
    val storageTotalSizeKBytes: Long,
    val micGain: Int,
    val audioFormat: RecordAudioFormat,
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_SYSTEM_PARAM
}
