/*
 * Holds optional client and device details, each nullable and defaulting to null, so any subset of
 * the snake_case JSON keys can be sent.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClientUpdateReq(
    // ---- Core Info ----
    @Json(name = "cpu_architecture")
    val cpuArchitecture: String? = null,
    val version: String? = null,
    @Json(name = "is_testflight")
    val isTestflight: Boolean? = null,
    @Json(name = "is_prison_break")
    val isPrisonBreak: Boolean? = null,

    // ---- Hardware Specs ----
    @Json(name = "total_disk_space")
    val totalDiskSpace: String? = null,
    @Json(name = "total_memory")
    val totalMemory: String? = null,

    // ---- Display ----
    @Json(name = "screen_brightness")
    val screenBrightness: Int? = null,
    @Json(name = "screen_refresh_rate")
    val screenRefreshRate: Int? = null,
)
