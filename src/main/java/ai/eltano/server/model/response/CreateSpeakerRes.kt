package ai.eltano.server.model.response

import jk.h_2
import jk.k_2

/**
 * id has no default, so CreateSpeakerResJsonAdapter throws when it is missing.
 */
@k_2(generateAdapter = true)
data class CreateSpeakerRes(
  @h_2(name = "id")
  val id: Int
)
