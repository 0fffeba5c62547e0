/*
 * Firmware-update cache record serialized with Moshi. Only isForceUpdate has a default, so every
 * other field must be present in the JSON.
 */
package ai.eltano.utils

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FirmwareCacheEntry(
    val deviceTypePrefix: String,
    val latestVersion: String,
    val isForceUpdate: Boolean = false,
    val description: String,
    val fileUrl: String,
    val fileSize: Long,
    val fetchedAt: Long,
    val expireAt: Long
)
