package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * 模式信息数据类
 */
data class OtaModeInfo(
    val enableBufferCheck: Boolean,
    val enableAesEncryption: Boolean,
    val aesMode: BluetoothProtocol.OtaAesMode,
    val supportMultipleImages: Boolean,
    val vpUpdateMode: BluetoothProtocol.VpUpdateMode
)
