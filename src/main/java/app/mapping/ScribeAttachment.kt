/*
 * Pairs captured image URIs with flagged ranges and serializes both into one JSON object string,
 * keeping each list's order in its array.
 */
package app.mapping

import ai.eltano.service.model.FlagData
import ai.eltano.service.model.ImageUri
import org.json.JSONArray
import org.json.JSONObject

data class ScribeAttachment(
    val capturedImages: List<ImageUri>,
    val flagList: List<FlagData>
) {
    /**
     * Empty lists still produce both keys, each holding an empty array.
     */
    fun toJson(): String {
        return JSONObject()
            .put("capturedImages", JSONArray().apply {
                // Each image becomes an object with only its uri and timestamp.
                capturedImages.forEach { image ->
                    put(
                        JSONObject()
                            .put("uri", image.uri)
                            .put("timestamp", image.timestamp)
                    )
                }
            })
            .put("flagList", JSONArray().apply {
                // Each flag keeps only its start and end values.
                flagList.forEach { flag ->
                    put(
                        JSONObject()
                            .put("start", flag.start)
                            .put("end", flag.end)
                    )
                }
            })
            .toString()
    }


}
