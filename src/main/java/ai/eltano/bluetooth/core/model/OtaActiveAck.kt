/*
 * Wraps the DfuResult of the final OTA activation step as parsed data for the OTA active ack
 * event, and derives flags and texts from it. Success means only DFU_ARV_SUCCESS. isFailure,
 * shouldRestart, restartStatus and activationSummary all build on that single test, so changing it
 * changes every one of them. Three separate exhaustive when blocks map each DfuResult to a long
 * status text, a short marked text and an error-type text.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.DfuResult
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId

/**
 * OTA激活ACK数据结构体
 *
 * 表示OTA固件升级最终激活的结果。
 *
 * 数据包结构:
 * - dfu_result: OTA固件升级最终激活的结果
 */
data class OtaActiveAck(
    // OTA固件升级最终激活的结果 - 使用项目中已定义的DfuResult枚举
    val dfuResult: DfuResult
) : ParsedEventData {
    override fun getEventId(): EventId = EventId.EVENT_OTA_ACTIVE_ACK

    /**
     * 检查是否激活成功
     *
     * @return 如果激活成功返回true，否则返回false
     */
    val isSuccess: Boolean
        get() = dfuResult == DfuResult.DFU_ARV_SUCCESS

    /**
     * 检查是否激活失败
     *
     * @return 如果激活失败返回true，否则返回false
     */
    val isFailure: Boolean
        get() = dfuResult != DfuResult.DFU_ARV_SUCCESS

    /**
     * 获取OTA激活状态描述
     *
     * @return OTA激活状态的详细描述
     */
    val activationStatus: String
        get() = when (dfuResult) {
            // This when has no else branch, so a new DfuResult constant will not compile until it
            // gets a branch here and in the other two maps.
            DfuResult.DFU_ARV_SUCCESS -> "OTA激活成功，设备将重启"
            DfuResult.DFU_ARV_FAIL_INVALID_PARAMETER -> "OTA激活失败 - 无效参数"
            DfuResult.DFU_ARV_FAIL_OPERATION -> "OTA激活失败 - 操作失败"
            DfuResult.DFU_ARV_FAIL_DATA_SIZE_EXCEEDS_LIMIT -> "OTA激活失败 - 数据大小超出限制"
            DfuResult.DFU_ARV_FAIL_CRC_ERROR -> "OTA激活失败 - CRC错误"
            DfuResult.DFU_ARV_FAIL_DATA_LENGTH_ERROR -> "OTA激活失败 - 数据长度错误"
            DfuResult.DFU_ARV_FAIL_FLASH_WRITE_ERROR -> "OTA激活失败 - Flash写入错误"
            DfuResult.DFU_ARV_FAIL_FLASH_ERASE_ERROR -> "OTA激活失败 - Flash擦除错误"
        }

    /**
     * 获取DFU结果描述
     *
     * @return DFU结果的简短描述
     */
    val dfuResultDescription: String
        get() = when (dfuResult) {
            DfuResult.DFU_ARV_SUCCESS -> "✅ 成功"
            DfuResult.DFU_ARV_FAIL_INVALID_PARAMETER -> "❌ 无效参数失败"
            DfuResult.DFU_ARV_FAIL_OPERATION -> "❌ 操作失败"
            DfuResult.DFU_ARV_FAIL_DATA_SIZE_EXCEEDS_LIMIT -> "❌ 数据大小超出限制失败"
            DfuResult.DFU_ARV_FAIL_CRC_ERROR -> "❌ CRC错误失败"
            DfuResult.DFU_ARV_FAIL_DATA_LENGTH_ERROR -> "❌ 数据长度错误失败"
            DfuResult.DFU_ARV_FAIL_FLASH_WRITE_ERROR -> "❌ Flash写入错误失败"
            DfuResult.DFU_ARV_FAIL_FLASH_ERASE_ERROR -> "❌ Flash擦除错误失败"
        }

    /**
     * 获取重启状态描述
     *
     * @return 重启状态描述
     */
    val restartStatus: String
        get() = when {
            // The restart text depends on shouldRestart, which only returns isSuccess, so any
            // non-success result gets the no-restart text.
            shouldRestart() -> "设备将在激活成功后重启"
            else -> "激活失败，设备不会重启"
        }

    /**
     * 获取激活摘要
     *
     * @return OTA激活的摘要信息
     */
    val activationSummary: String
        get() {
            // On failure the text is built from errorTypeDescription, so DFU_ARV_FAIL_CRC_ERROR
            // gives "❌ OTA激活失败: CRC校验错误".
            val status = if (isSuccess) "✅ OTA激活成功，设备即将重启" else "❌ OTA激活失败: $errorTypeDescription"
            return status
        }

    /**
     * 获取错误类型描述
     *
     * @return 错误类型的简短描述
     */
    val errorTypeDescription: String
        get() = when (dfuResult) {
            // activationSummary reads this map only when the result is not success, so this "no
            // error" text never appears in the summary.
            DfuResult.DFU_ARV_SUCCESS -> "无错误"
            DfuResult.DFU_ARV_FAIL_INVALID_PARAMETER -> "参数错误"
            DfuResult.DFU_ARV_FAIL_OPERATION -> "操作错误"
            DfuResult.DFU_ARV_FAIL_DATA_SIZE_EXCEEDS_LIMIT -> "数据大小错误"
            DfuResult.DFU_ARV_FAIL_CRC_ERROR -> "CRC校验错误"
            DfuResult.DFU_ARV_FAIL_DATA_LENGTH_ERROR -> "数据长度错误"
            DfuResult.DFU_ARV_FAIL_FLASH_WRITE_ERROR -> "Flash写入错误"
            DfuResult.DFU_ARV_FAIL_FLASH_ERASE_ERROR -> "Flash擦除错误"
        }

    /**
     * 检查是否应该重启设备
     *
     * @return 如果应该重启设备返回true，否则返回false
     */
    fun shouldRestart(): Boolean {
        // The restart decision is the same as isSuccess; restartStatus reads it through this
        // method.
        return isSuccess
    }
}
