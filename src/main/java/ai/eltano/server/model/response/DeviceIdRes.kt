package ai.eltano.server.model.response

import androidx.annotation.Keep
import jk.h_2
import jk.k_2

/**
 * Only membershipPlanCode has a default, which selects the mask path in DeviceIdResJsonAdapter.
 */
@k_2(generateAdapter = true)
@Keep
data class DeviceIdRes(
  val id: Int,
  @h_2(name = "membership_plan_code")
  val membershipPlanCode: String? = null
)
