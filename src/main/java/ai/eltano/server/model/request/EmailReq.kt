/*
 * Carries a single required email address under the JSON key email.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmailReq(
    val email: String
)
