package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Where a card or device was recorded; every key may be absent or null (same keys as LocationInfo).
 */
@JsonClass(generateAdapter = true)
data class LocationData(
    @Json(name = "country") val country: String? = null,
    @Json(name = "state") val state: String? = null,
    @Json(name = "city") val city: String? = null,
    @Json(name = "area") val area: String? = null,
    @Json(name = "street") val street: String? = null,
    @Json(name = "address") val address: String? = null,
    @Json(name = "latitude") val latitude: Double? = null,
    @Json(name = "longitude") val longitude: Double? = null
)
