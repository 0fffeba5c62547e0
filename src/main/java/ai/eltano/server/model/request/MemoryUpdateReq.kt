package ai.eltano.server.model.request

import jk.Json
import jk.JsonClass

/**
 * memory_status has no default, so JSON without it fails to parse.
 */
@JsonClass(generateAdapter = true)
data class MemoryUpdateReq(
    @Json(name = "memory_status") val memoryStatus: Boolean,
)
