package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 上传音频
@JsonClass(generateAdapter = true)
data class UploadUrlReq(
    @Json(name = "record_time") val recordTime: String,
    val duration: Double,
    @Json(name = "audio_format") val audioFormat: String,
    val language: String,
    val source: String
)
