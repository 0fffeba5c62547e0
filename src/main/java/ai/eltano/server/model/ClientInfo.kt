/*
 * Client record with id, last active time, name and OS version, all non-null, mapped to snake_case
 * JSON keys.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ClientInfo(
    @Json(name = "id")
    public val id: Int,
    @Json(name = "last_active_time")
    public val lastActiveTime: String,
    @Json(name = "name")
    public val name: String,
    @Json(name = "os_version")
    public val osVersion: String
)
