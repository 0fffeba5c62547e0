/*
 * Moshi-serializable device session record with mac, deviceId, two versions, a phase and a start
 * timestamp, all required.
 */
package ai.eltano.reminder

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class OtaSession(
    val deviceTypePrefix: String,
    val mac: String,
    val targetVersion: String,
    val currentVersion: String,
    val deviceId: String,
    val phase: String,
    val startedAt: Long,
)
