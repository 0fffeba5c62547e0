/*
 * Holds the device's answer to an OTA buffer check: a DfuResult status and the current offset
 * value. isSuccess is true only for DFU_ARV_SUCCESS, and getDfuResultDescription maps each result
 * to a Chinese label for display. toString is overridden so that eventId appears alongside the two
 * constructor properties.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * OTA缓冲区检查结果数据
 *
 * @property dfuResult DFU处理结果状态
 * @property curOffset 当前偏移量值
 */
data class OtaBufferCheck(
    val dfuResult: BluetoothProtocol.DfuResult,
    val curOffset: Long
) : ParsedEventData {
    override fun getEventId(): BluetoothProtocol.EventId = BluetoothProtocol.EventId.EVENT_OTA_BUFFER_CHECK

    /**
     * 检查DFU操作是否成功
     */
    fun isSuccess(): Boolean = dfuResult == BluetoothProtocol.DfuResult.DFU_ARV_SUCCESS

    /**
     * 获取DFU结果的描述信息
     */
    fun getDfuResultDescription(): String = when (dfuResult) {
        // Because this when is an expression with no else branch, it must cover every DfuResult
        // value, so adding a new result means adding a label here or the code stops compiling.
        BluetoothProtocol.DfuResult.DFU_ARV_SUCCESS -> "✅ 成功"
        BluetoothProtocol.DfuResult.DFU_ARV_FAIL_INVALID_PARAMETER -> "❌ 无效参数失败"
        BluetoothProtocol.DfuResult.DFU_ARV_FAIL_OPERATION -> "❌ 操作失败"
        BluetoothProtocol.DfuResult.DFU_ARV_FAIL_DATA_SIZE_EXCEEDS_LIMIT -> "❌ 数据大小超出限制失败"
        BluetoothProtocol.DfuResult.DFU_ARV_FAIL_CRC_ERROR -> "❌ CRC错误失败"
        BluetoothProtocol.DfuResult.DFU_ARV_FAIL_DATA_LENGTH_ERROR -> "❌ 数据长度错误失败"
        BluetoothProtocol.DfuResult.DFU_ARV_FAIL_FLASH_WRITE_ERROR -> "❌ Flash写入错误失败"
        BluetoothProtocol.DfuResult.DFU_ARV_FAIL_FLASH_ERASE_ERROR -> "❌ Flash擦除错误失败"
    }

    override fun toString(): String {
        // The string ends with eventId, which the generated toString would not include.
        return "OtaBufferCheck(dfuResult=$dfuResult, curOffset=$curOffset, eventId=$eventId)"
    }
}
