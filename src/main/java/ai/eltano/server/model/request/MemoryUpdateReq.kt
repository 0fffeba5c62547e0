/*
 * Request body with one required Boolean, sent under the JSON key memory_status.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemoryUpdateReq(
    @Json(name = "memory_status") val memoryStatus: Boolean,
)
