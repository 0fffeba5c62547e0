package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Audio file information.
 *
 * - [originalUrl]: 原始录音文件地址
 * - [source]: 由后端下发
 * - [url] 可能为增强录音地址（含 `_enhanced`），也可能退化为原始录音地址
 */
@JsonClass(generateAdapter = true)
data class AudioInfo(
    /** Audio file id */
    @Json(name = "id") val id: Int? = null,
    /** Audio file URL; may point to enhanced audio or fall back to the original recording URL */
    @Json(name = "url") val url: String? = null,
    /** Original audio file URL */
    @Json(name = "original_url") val originalUrl: String? = null,
    /** Audio duration */
    @Json(name = "duration") val duration: Double? = null,
    /** Recording start/end times */
    @Json(name = "record_time") val recordTime: String? = null,
    @Json(name = "record_end_time") val recordEndTime: String? = null,
    /** Source value provided by the backend */
    @Json(name = "source") val source: String? = null,
) {
    /** Whether [url] points to an enhanced recording. */
    val isEnhanced: Boolean
        get() = url.orEmpty().contains("_enhanced")
}
