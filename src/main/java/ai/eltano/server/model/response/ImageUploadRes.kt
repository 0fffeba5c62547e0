/*
 * Response carrying the integer id of an uploaded image, read from the JSON key image_id.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageUploadRes(
    @Json(name = "image_id")
    val imageId: Int
)
