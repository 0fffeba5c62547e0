/*
 * Pairs a product type's integer id with its name; both are required.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductTypeInfo(
    val id: Int,
    val name: String,
)
