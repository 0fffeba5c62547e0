/*
 * Holds one Boolean flag that defaults to false when omitted.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MacConfigInfo(
    val isTransToFileMode: Boolean = false
)
