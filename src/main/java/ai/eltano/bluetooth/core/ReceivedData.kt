package ai.eltano.bluetooth.core

/**
 * 接收到的数据封装类
 */
data class ReceivedData(
    val data: ByteArray,
    val timestamp: Long,
    val source: BluetoothManager.DataSource
)
