package ai.eltano.server.model.response

import jk.Json
import jk.JsonClass

@JsonClass(generateAdapter = true)
data class DialogMessageShareInfo(
    @Json(name = "request_text")
    val requestText: String,
    @Json(name = "response_text")
    val responseText: ShareResponseText
)
