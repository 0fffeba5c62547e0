package ai.eltano.server.model.response

import com.squareup.moshi.JsonClass

/**
 * 固件检查响应数据结构。
 *
 * 返回设备是否需要固件升级、是否强制更新以及固件详细信息。
 *
 * @property need_update 是否需要升级
 * @property is_force_update 是否强制更新
 * @property firmware_info 固件详情，可能为 null
 */
@JsonClass(generateAdapter = true)
data class FirmwareCheckRes(
    val need_update: Boolean = false,
    val is_force_update: Boolean = false,
    val firmware_info: FirmwareInfoRes? = null
)
