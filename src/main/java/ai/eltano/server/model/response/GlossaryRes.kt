/*
 * Holds a response's two glossary lists, read from the JSON keys user_glossary and
 * system_glossary.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GlossaryRes(
    @Json(name = "user_glossary") val userGlossary: List<GlossaryItem>,
    @Json(name = "system_glossary") val systemGlossary: List<GlossaryItem>,
)
