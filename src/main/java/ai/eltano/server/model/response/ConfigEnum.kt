/*
 * Holds one value from each of nine enum-like types. Each property is read from and written to a
 * snake_case JSON key.
 */
package ai.eltano.server.model.response

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is non-null and has no default, so every key must appear in the JSON with a
 * non-null value.
 */
@Keep
@JsonClass(generateAdapter = true)
data class ConfigEnum(
    @Json(name = "client_type") val clientType: ClientType,
    val color: Color,
    @Json(name = "file_format") val fileFormat: FileFormat,
    val language: Language,
    @Json(name = "login_platform") val loginPlatform: LoginPlatform,
    @Json(name = "media_operation") val mediaOperation: MediaOperation,
    @Json(name = "notification_platform") val notificationPlatform: NotificationPlatform,
    @Json(name = "reminder_type") val reminderType: ReminderType,
    @Json(name = "repeat_type") val repeatType: RepeatType,
)
