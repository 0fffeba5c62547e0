/*
 * Turns Bluetooth characteristic values into BleParsedResult objects chosen by characteristic
 * UUID, and decodes hex-encoded advertising manufacturer data into trimmed text. parse compares
 * the lowercased UUID with standard characteristic UUIDs: battery level is one unsigned byte,
 * device-information values are strict UTF-8 with a hex fallback, and any other UUID yields Raw.
 * The object keeps no state.
 */
package ai.eltano.bluetooth.core.protocol

import java.nio.ByteBuffer
import java.util.UUID

object BluetoothDataParser {

    // ======================== 公共工具方法 ========================
    /**
     * BleParsedResult解析入口，根据特征值UUID，调用不同的结果解析策略。
     *
     * @param uuid 特征值 UUID
     * @param value 原始数据
     */
    fun parse(uuid: UUID, value: ByteArray): BleParsedResult {
        // UUID.toString already gives lowercase hex and every literal is lowercased, so matching
        // ignores letter case.
        val uuidStr = uuid.toString().lowercase()
        return when (uuidStr) {
            // ======================== 标准 Service UUID ========================

            // Battery Service 0x180F
            "00002a19-0000-1000-8000-00805f9b34fb".lowercase() ->
                parseBatteryLevel(value)

            // Device Information Service 0x180A
            "00002a29-0000-1000-8000-00805f9b34fb".lowercase() ->
                parseDeviceInfoField("制造商", value)

            "00002a24-0000-1000-8000-00805f9b34fb".lowercase() ->
                parseDeviceInfoField("型号", value)

            "00002a25-0000-1000-8000-00805f9b34fb".lowercase() ->
                parseDeviceInfoField("序列号", value)

            "00002a26-0000-1000-8000-00805f9b34fb".lowercase() ->
                parseDeviceInfoField("固件版本", value)

            "00002a27-0000-1000-8000-00805f9b34fb".lowercase() ->
                parseDeviceInfoField("硬件版本", value)

            "00002a28-0000-1000-8000-00805f9b34fb".lowercase() ->
                parseDeviceInfoField("软件版本", value)

            "00002a23-0000-1000-8000-00805f9b34fb".lowercase() ->
                parseDeviceInfoField("系统ID", value)

            "00002a2a-0000-1000-8000-00805f9b34fb".lowercase() ->
                parseDeviceInfoField("IEEE监管认证数据", value)

            "00002a50-0000-1000-8000-00805f9b34fb".lowercase() ->
                parseDeviceInfoField("PNP ID", value)

            else -> {
                // 未匹配 UUID，原始返回
                BleParsedResult.Raw(uuid, value)
            }
        }
    }

    // ======================== 各种 UUID 数据解析策略 ========================

    /**
     * 电池服务相关：解析电池电量
     */
    private fun parseBatteryLevel(value: ByteArray): BleParsedResult {
        // Reads byte 0 as unsigned, so 0xFF gives 255 not -1; empty input gives 0 and later bytes
        // are ignored.
        val level = if (value.isNotEmpty()) value[0].toInt() and 0xFF else 0
        return BleParsedResult.BatteryLevel(level)
    }

    /**
     * 设备信息服务相关：字段信息（字符串多用途）
     * @param fieldName 字段名字
     * @param value 字节数据
     */
    private fun parseDeviceInfoField(fieldName: String, value: ByteArray): BleParsedResult {
        return try {
            // A new decoder reports malformed input rather than replacing it, so invalid UTF-8
            // such as a lone 0xC3 throws and takes the hex path.
            val str = Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(value)).toString()
            BleParsedResult.DeviceInfoField(fieldName, str)
        } catch (e: Exception) {
            // E.g. bytes 0xC3 0x28 become "C328".
            val hex = value.joinToString(separator = "") { "%02X".format(it) }
            BleParsedResult.DeviceInfoField(fieldName, hex)
        }
    }

    /**
     * 解析设备的广播包manufacturerData字段数据
     *
     * @param hexString 设备的广播包manufacturerData字段，十六进制编码的字符串
     * @return 解码后去除首尾空白的字符串
     */
    fun parseManufacturerData(hexString: String): String {
        // 1. 清理字符串，移除空格
        val cleanHexString = hexString.replace(" ", "")
        // Spaces are stripped first, so "4A 4B" has four digits; an odd count cannot form whole
        // bytes.
        if (cleanHexString.length % 2 != 0) {
            throw IllegalArgumentException("Invalid hex string length")
        }

        // 2. 将十六进制字符串转换为字节数组
        val byteArray = ByteArray(cleanHexString.length / 2)
        for (i in byteArray.indices) {
            val byteStr = cleanHexString.substring(2 * i, 2 * i + 2)
            // Non-hex characters make toInt(16) throw; "FF" is 255 and wraps to byte -1.
            byteArray[i] = byteStr.toInt(16).toByte()
        }

        // 3. 将字节数组按 UTF-8 转换为字符串
        val rawString = String(byteArray)

        // 移除首尾的空格和其他不可见字符
        var start = 0
        // Trace: for " A ", start stops at 1 and end at 1, giving "A"; an all-blank or empty
        // string ends with start past end and returns "".
        var end = rawString.length - 1

        // 从前往后找到第一个非空格字符
        while (start <= end && rawString[start] <= ' ') {
            // Anything at or below space counts as blank, so NUL and other control characters are
            // trimmed too.
            start++
        }

        // 从后往前找到最后一个非空格字符
        while (end > start && rawString[end] <= ' ') {
            end--
        }

        // 截取有效部分
        return rawString.substring(start, end + 1)
    }
}
