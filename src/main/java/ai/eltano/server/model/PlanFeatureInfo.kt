/*
 * Carries three optional plan feature flags, each null when its snake_case key is absent; @Keep
 * stops shrinking from removing the class.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class PlanFeatureInfo(
    @Json(name = "hot_words_beta") val hotWordsBeta: Boolean? = null,
    @Json(name = "info_export") val infoExport: Boolean? = null,
    @Json(name = "local_transcribe") val localTranscribe: Boolean? = null
)
