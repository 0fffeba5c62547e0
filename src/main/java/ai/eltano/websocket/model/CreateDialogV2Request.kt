/*
 * Holds the payload for creating a dialog: required operation and text, plus four optional fields
 * under snake_case JSON names that default to null.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateDialogV2Request(
    val operation: String,
    val text: String,
    @Json(name = "image_info_list") val imageInfoList: List<ImageInfo>? = null,
    @Json(name = "location_info") val locationInfo: LocationInfo? = null,
    @Json(name = "snapshot_id") val snapshotId: String? = null,
    @Json(name = "thread_id") val threadId: String? = null
)
