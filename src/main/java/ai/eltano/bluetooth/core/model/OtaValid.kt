/*
 * Wraps the single DfuResult from an OTA validation event and derives the flags and display
 * strings that callers show or test. Every property is a computed getter over dfuResult, so
 * nothing is cached and each read evaluates its when again.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.DfuResult
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId

/**
 * OTA校验事件数据
 */
data class OtaValid(
    val dfuResult: DfuResult
) : ParsedEventData {
    /**
     * Fixed tag that does not depend on dfuResult, so routing by event id works the same whether
     * validation passed or failed.
     */
    override fun getEventId(): EventId = EventId.EVENT_OTA_VALID

    /**
     * DFU校验结果描述
     */
    val dfuResultDescription: String
        get() = when (dfuResult) {
            // This when has no else branch, so it compiles only while it covers every DfuResult
            // case; adding a case forces a new entry here and in the two tables below.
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
     * 判断校验是否成功
     */
    val isSuccess: Boolean
        get() = dfuResult == DfuResult.DFU_ARV_SUCCESS
    
    /**
     * 判断校验是否失败
     */
    val isFailure: Boolean
        get() = dfuResult != DfuResult.DFU_ARV_SUCCESS
    
    /**
     * 获取错误类型描述
     */
    val errorTypeDescription: String
        get() = when (dfuResult) {
            // Shorter labels than dfuResultDescription; validationSummary puts this text after its
            // failure prefix, so a CRC failure reads "❌ 镜像校验失败: CRC校验错误".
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
     * 获取校验状态描述
     */
    val validationStatus: String
        get() = when (dfuResult) {
            // The same mapping, worded as an image-validation outcome; success is the only entry
            // without the failure prefix.
            DfuResult.DFU_ARV_SUCCESS -> "镜像校验通过"
            DfuResult.DFU_ARV_FAIL_INVALID_PARAMETER -> "镜像校验失败 - 无效参数"
            DfuResult.DFU_ARV_FAIL_OPERATION -> "镜像校验失败 - 操作失败"
            DfuResult.DFU_ARV_FAIL_DATA_SIZE_EXCEEDS_LIMIT -> "镜像校验失败 - 数据大小超出限制"
            DfuResult.DFU_ARV_FAIL_CRC_ERROR -> "镜像校验失败 - CRC错误"
            DfuResult.DFU_ARV_FAIL_DATA_LENGTH_ERROR -> "镜像校验失败 - 数据长度错误"
            DfuResult.DFU_ARV_FAIL_FLASH_WRITE_ERROR -> "镜像校验失败 - Flash写入错误"
            DfuResult.DFU_ARV_FAIL_FLASH_ERASE_ERROR -> "镜像校验失败 - Flash擦除错误"
        }
    
    /**
     * 获取格式化的校验摘要
     */
    val validationSummary: String
        get() = if (isSuccess) {
            "✅ 镜像校验成功"
        } else {
            "❌ 镜像校验失败: ${errorTypeDescription}"
        }
}
