/*
 * Decodes the OTA buffer-check-enable event into an enable flag byte and a buffer size. Helpers
 * report whether checking is on, give a label for the flag, test for a 4096-byte size and format
 * the size in decimal and hex. For example, 4096 is shown as "4096 字节 (0x1000)".
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * OTA缓冲区检查启用状态数据
 *
 * @property bufferCheckEnFlag 缓冲区检查启用标志（00=禁用，01=启用）
 * @property bufferSize 缓冲区大小（字节）
 */
data class OtaBufferCheckEnable(
    val bufferCheckEnFlag: Byte,
    val bufferSize: Short
) : ParsedEventData {
    override fun getEventId(): BluetoothProtocol.EventId = BluetoothProtocol.EventId.EVENT_OTA_BUFFER_CHECK_ENABLE

    /**
     * 检查缓冲区检查是否启用
     */
    fun isBufferCheckEnabled(): Boolean = bufferCheckEnFlag == 0x01.toByte()

    /**
     * 获取缓冲区检查状态描述
     */
    fun getBufferCheckStatus(): String = when (bufferCheckEnFlag) {
        // Only 0x00 and 0x01 have labels, so a flag of 0x02 reads "未知状态" and also counts as not
        // enabled.
        0x00.toByte() -> "禁用"
        0x01.toByte() -> "启用"
        else -> "未知状态"
    }

    /**
     * 检查缓冲区大小是否为默认值（4096字节）
     */
    fun isDefaultBufferSize(): Boolean = bufferSize == 4096.toShort()

    /**
     * 获取缓冲区大小的可读描述
     */
    fun getBufferSizeDescription(): String = "${bufferSize.toInt()} 字节 (0x${"%04X".format(bufferSize.toInt())})"

    override fun toString(): String {
        // eventId is included here because the generated toString would omit it.
        return "OtaBufferCheckEnable(bufferCheckEnFlag=$bufferCheckEnFlag, " +
                "bufferSize=$bufferSize, eventId=$eventId)"
    }
}
