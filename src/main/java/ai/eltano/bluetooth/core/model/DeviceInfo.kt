package ai.eltano.bluetooth.core.model

/**
 * 设备信息数据类
 *
 * @param name 设备名称
 * @param address 设备MAC地址
 * @param bondState 绑定状态
 * @param deviceClass 设备类型级别
 * @param rssi 设备信号强度
 * @param manufacturer 制造商名称
 * @param model 设备型号
 * @param serialNumber 设备序列号
 * @param firmwareVersion 固件版本
 */
data class DeviceInfo(
    val name: String,
    val address: String,
    val bondState: Int,
    val deviceClass: Int,
    val rssi: Int = 0,
    val manufacturer: String = "",
    val model: String = "",
    val serialNumber: String = "",
    val firmwareVersion: String = ""
) {
    /**
     * Recomputed on each access; covers only name, address, bond state and device class, not the
     * optional fields.
     */
    val summary: String
        get() = "名称: $name, 地址: $address, 绑定状态: $bondState, 设备类型: $deviceClass"
}
