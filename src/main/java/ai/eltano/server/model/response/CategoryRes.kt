/*
 * Holds a response code, message and list of categories.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryRes(
    val code: Int,
    val data: List<Category>,
    val msg: String
)
