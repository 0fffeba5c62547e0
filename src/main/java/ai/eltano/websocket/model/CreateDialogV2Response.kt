/*
 * Holds a required integer code, an optional message and optional DialogV2Data.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateDialogV2Response(
    val code: Int,
    val msg: String? = null,
    val data: DialogV2Data? = null
)
