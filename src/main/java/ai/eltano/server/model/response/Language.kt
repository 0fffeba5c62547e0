/*
 * Holds one string per language code, each read from the upper-case JSON key given by @Json, such
 * as ZH_HANS for zhHans.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All thirteen properties are non-null and have no default, so every instance carries a value for
 * each code.
 */
@JsonClass(generateAdapter = true)
data class Language(
    @Json(name = "DE")
    val de: String,
    @Json(name = "EN")
    val en: String,
    @Json(name = "ES")
    val es: String,
    @Json(name = "FR")
    val fr: String,
    @Json(name = "HI")
    val hi: String,
    @Json(name = "JA")
    val ja: String,
    @Json(name = "KO")
    val ko: String,
    @Json(name = "PT")
    val pt: String,
    @Json(name = "RU")
    val ru: String,
    @Json(name = "TR")
    val tr: String,
    @Json(name = "ZH")
    val zh: String,
    @Json(name = "ZH_HANS")
    val zhHans: String,
    @Json(name = "ZH_HK")
    val zhHk: String
)
