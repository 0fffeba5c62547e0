package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of card/{id}/bind_speaker: the speaker and the version of it the card is bound to.
 */
@JsonClass(generateAdapter = true)
data class BindSpeakerReq(
    @Json(name = "speaker_id") val speakerId: Int,
    @Json(name = "speaker_version") val speakerVersion: Int
)
