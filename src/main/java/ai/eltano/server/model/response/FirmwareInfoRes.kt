package ai.eltano.server.model.response

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * 固件信息数据结构。
 *
 * 包含固件版本、下载地址和描述等信息。
 *
 * @property id 固件 ID
 * @property version 版本号字符串
 * @property file_url 固件文件的下载地址
 * @property name 固件名称
 * @property description 固件描述
 * @property size 固件文件大小
 */
@Keep
@JsonClass(generateAdapter = true)
data class FirmwareInfoRes(
    val id: Int,
    val version: String,
    val file_url: String,
    val name: String,
    val description: String,
    val size: String
)
