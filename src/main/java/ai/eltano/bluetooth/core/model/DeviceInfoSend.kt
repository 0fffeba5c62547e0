/*
 * Holds the device identity that the peripheral sends with EVENT_DEVICE_INFO_SEND, and decodes it
 * from the event payload. fromBytes reads five length-prefixed fields in a fixed order from one
 * little-endian buffer, so each read starts where the previous one ended. The derived properties
 * then format, summarise and check the decoded values; isValid does not look at hardwareVersion.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * 设备信息
 *
 * 数据结构: [u16 产品型号长度][产品型号数据][u16 序列号长度][序列号数据][u16 蓝牙Mac地址长度][蓝牙Mac地址数据][u16 固件版本长度][固件版本数据][u16 硬件版本长度][硬件版本数据]
 */
data class DeviceInfoSend(
    /**
     * 产品型号
     */
    val productModel: String,

    /**
     * 产品序列号
     */
    val serialNumber: String,

    /**
     * 蓝牙MAC地址
     */
    val btMac: String,

    /**
     * 固件版本
     */
    val firmwareVersion: String,

    /**
     * 硬件版本
     */
    val hardwareVersion: String
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_DEVICE_INFO_SEND

    /**
     * 格式化的MAC地址 (XX:XX:XX:XX:XX:XX)
     */
    val formattedMacAddress: String
        get() = btMac

    /**
     * 设备型号和版本摘要
     */
    val summary: String
        get() = "型号: $productModel, SN: $serialNumber, MAC: $formattedMacAddress, 固件: $firmwareVersion, 硬件: $hardwareVersion"

    /**
     * 检查设备信息是否有效
     */
    val isValid: Boolean
        get() = productModel.isNotEmpty() &&
                serialNumber.isNotEmpty() &&
                btMac.length == 17 && // XX:XX:XX:XX:XX:XX 格式
                firmwareVersion.isNotEmpty()

    companion object {
        /**
         * 从字节数组解析设备信息
         */
        fun fromBytes(data: ByteArray): DeviceInfoSend? {
            // Any exception makes the whole parse return null rather than a partial object. One
            // example is a BufferUnderflowException when a declared length runs past the end of
            // data.
            return try {
                // Length prefixes are little-endian, so the bytes 05 00 read as 5. Any bytes after
                // the hardware version field are ignored.
                val buffer = java.nio.ByteBuffer.wrap(data)
                    .order(java.nio.ByteOrder.LITTLE_ENDIAN)

                // 产品型号: u16 长度 + 数据
                val productModelLen = buffer.short.toInt()
                // A zero length gives an empty array and so an empty string, which isValid rejects
                // for every field it checks.
                val productModelBytes = ByteArray(productModelLen)
                buffer.get(productModelBytes)
                val productModel = String(productModelBytes, Charsets.UTF_8)

                // 序列号: u16 长度 + 数据
                val serialNumberLen = buffer.short.toInt()
                val serialNumberBytes = ByteArray(serialNumberLen)
                buffer.get(serialNumberBytes)
                val serialNumber = String(serialNumberBytes, Charsets.UTF_8)

                // 蓝牙MAC地址: u16 长度 + 数据
                val btMacLen = buffer.short.toInt()
                val btMacBytes = ByteArray(btMacLen)
                buffer.get(btMacBytes)
                // Unlike the text fields, the MAC arrives as raw bytes and is written as uppercase
                // two-digit hex joined by colons. Six bytes 0A 1B 2C 3D 4E 5F become
                // "0A:1B:2C:3D:4E:5F", which is 17 characters, the length isValid requires.
                // formattedMacAddress returns this string unchanged.
                val btMac = btMacBytes.joinToString(":") { "%02X".format(it) }

                // 固件版本: u16 长度 + 数据
                val firmwareVersionLen = buffer.short.toInt()
                val firmwareVersionBytes = ByteArray(firmwareVersionLen)
                buffer.get(firmwareVersionBytes)
                val firmwareVersion = String(firmwareVersionBytes, Charsets.UTF_8)

                // 硬件版本: u16 长度 + 数据
                val hardwareVersionLen = buffer.short.toInt()
                val hardwareVersionBytes = ByteArray(hardwareVersionLen)
                buffer.get(hardwareVersionBytes)
                val hardwareVersion = String(hardwareVersionBytes, Charsets.UTF_8)

                DeviceInfoSend(
                    productModel = productModel,
                    serialNumber = serialNumber,
                    btMac = btMac,
                    firmwareVersion = firmwareVersion,
                    hardwareVersion = hardwareVersion
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
