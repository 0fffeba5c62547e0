/*
 * Moshi-serializable record of a device, target version and commit time, with syncAttempts
 * defaulting to 0 and verified to false.
 */
package ai.eltano.reminder

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PendingCompletion(
    val deviceTypePrefix: String,
    val mac: String,
    val targetVersion: String,
    val deviceId: String,
    val committedAt: Long,
    val syncAttempts: Int = 0,
    val verified: Boolean = false,
)
