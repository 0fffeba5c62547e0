package app.bluetooth

import java.util.UUID

/** 读取特征 */
data class ReadCharacteristic(
    val serviceUUID: UUID,
    val charUUID: UUID
) : BleCharacteristicOp()
