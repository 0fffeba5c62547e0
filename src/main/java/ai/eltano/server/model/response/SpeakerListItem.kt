/*
 * Carries one speaker entry from a server response: a required id and name, plus two optional
 * flags that default to null.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SpeakerListItem(
  @Json(name = "id") public val id: Int,
  @Json(name = "name") public val name: String,
  @Json(name = "is_self") public val isSelf: Boolean? = null,
  @Json(name = "is_operation") public val isOperation: Boolean? = null
)
