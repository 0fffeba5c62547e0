/*
 * Holds a required id and a membership plan code that defaults to null when its key is absent.
 */
package ai.eltano.server.model.response

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DeviceIdRes(
  val id: Int,
  @Json(name = "membership_plan_code")
  val membershipPlanCode: String? = null
)
