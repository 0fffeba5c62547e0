/*
 * Groups the UUIDs for the main GATT service, its write and notify characteristics, the
 * notification descriptor and the battery level characteristic into one value. Only the notify
 * characteristic may be null, so a configuration can leave it out. DEFAULT fills in all six.
 */
package app.bluetooth

import java.util.UUID

// BLE UUID 配置

/**
 * BLE UUID 配置
 */
data class BleConfiguration(
    /** 主服务 UUID */
    val mainServiceUUID: UUID,
    /** 写特征 UUID（FD03） */
    val writeCharacteristicUUID: UUID,
    /** 通知特征 UUID（FD04） */
    val notifyCharacteristicUUID: UUID?,
    /** CCCD 描述符 UUID */
    val cccdDescriptorUUID: UUID,
    /** 电池服务 UUID */
    val batteryServiceUUID: UUID,
    /** 电池电量特征 UUID */
    val batteryLevelCharacteristicUUID: UUID
) {
    /**
     * DEFAULT is built once, when the companion is first used. Because this is a data class,
     * variants can be made from it with copy().
     */
    companion object {
        /** 默认配置 */
        val DEFAULT = BleConfiguration(
            mainServiceUUID = UUID.fromString("000002fd-3c17-d293-8e48-14fe2e4da212"),
            writeCharacteristicUUID = UUID.fromString("0000fd03-0000-1000-8000-00805f9b34fb"),
            notifyCharacteristicUUID = UUID.fromString("0000fd04-0000-1000-8000-00805f9b34fb"),
            cccdDescriptorUUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
            batteryServiceUUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"),
            batteryLevelCharacteristicUUID = UUID.fromString(
                "00002a19-0000-1000-8000-00805f9b34fb"
            )
        )
    }
}
