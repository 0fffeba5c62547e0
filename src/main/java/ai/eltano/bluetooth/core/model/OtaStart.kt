/*
 * Models the reply to an OTA start request, carrying one DfuResult under EVENT_OTA_START. The
 * helpers only map that result to a marked description, to an error-category label, or to a
 * success or failure boolean. DFU_ARV_SUCCESS is the only success value.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * OTA开始响应数据
 */
data class OtaStart(
    val dfuResult: BluetoothProtocol.DfuResult
) : ParsedEventData {
    override fun getEventId(): BluetoothProtocol.EventId = BluetoothProtocol.EventId.EVENT_OTA_START

    /**
     * 获取响应结果描述
     */
    fun getDfuResultDescription(): String {
        // With no else branch, this when must cover every DfuResult constant. Adding a constant to
        // the enum breaks compilation here and in getErrorTypeDescription until both get a branch.
        return when (dfuResult) {
            BluetoothProtocol.DfuResult.DFU_ARV_SUCCESS -> "✅ 成功"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_INVALID_PARAMETER -> "❌ 无效参数失败"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_OPERATION -> "❌ 操作失败"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_DATA_SIZE_EXCEEDS_LIMIT -> "❌ 数据大小超出限制失败"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_CRC_ERROR -> "❌ CRC错误失败"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_DATA_LENGTH_ERROR -> "❌ 数据长度错误失败"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_FLASH_WRITE_ERROR -> "❌ Flash写入错误失败"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_FLASH_ERASE_ERROR -> "❌ Flash擦除错误失败"
        }
    }

    /**
     * 检查是否成功
     */
    fun isSuccess(): Boolean {
        return dfuResult == BluetoothProtocol.DfuResult.DFU_ARV_SUCCESS
    }

    /**
     * 检查是否失败
     */
    fun isFailure(): Boolean {
        // Always the negation of isSuccess, so any non-success code counts as a failure whatever
        // its cause.
        return dfuResult != BluetoothProtocol.DfuResult.DFU_ARV_SUCCESS
    }

    /**
     * 获取错误类型描述
     */
    fun getErrorTypeDescription(): String {
        // Covers the same cases as getDfuResultDescription but returns plain category labels
        // without status marks, and success yields a no-error label.
        return when (dfuResult) {
            BluetoothProtocol.DfuResult.DFU_ARV_SUCCESS -> "无错误"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_INVALID_PARAMETER -> "参数错误"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_OPERATION -> "操作错误"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_DATA_SIZE_EXCEEDS_LIMIT -> "数据大小错误"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_CRC_ERROR -> "CRC校验错误"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_DATA_LENGTH_ERROR -> "数据长度错误"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_FLASH_WRITE_ERROR -> "Flash写入错误"
            BluetoothProtocol.DfuResult.DFU_ARV_FAIL_FLASH_ERASE_ERROR -> "Flash擦除错误"
        }
    }
}
