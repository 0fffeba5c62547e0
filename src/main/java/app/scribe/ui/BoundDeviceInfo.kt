package app.scribe.ui

/**
 * 绑定设备详细信息
 */
data class BoundDeviceInfo(
    val id: Long,
    val address: String,
    val name: String,
    val serialNumber: String,
    val firmwareVersion: String
)
