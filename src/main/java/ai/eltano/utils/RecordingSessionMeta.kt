package ai.eltano.utils

import com.squareup.moshi.JsonClass

/**
 * 会话元数据数据类
 * 
 * 使用 @JsonClass 注解支持 Moshi 序列化和反序列化。
 * 包含会话的基本信息：类型、创建时间、识别文本等。
 */
/**
 * Recording session meta data class.
 * 
 * Used with Moshi for JSON serialization/deserialization.
 * Contains basic information about a recording session: type, creation time, recognized text, etc.
 */
@JsonClass(generateAdapter = true)
data class RecordingSessionMeta(
    val type: SessionType,
    val createdAt: Long,
    val recognitionText: String? = null,
    val cancelled: Boolean = false,
    val sessionId: String? = null,
    val sessionDir: String? = null,
    val schemaVersion: Int = 1
)
