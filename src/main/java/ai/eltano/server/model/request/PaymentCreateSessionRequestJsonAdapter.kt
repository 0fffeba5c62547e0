/*
 * Converts PaymentCreateSessionRequest to and from a JSON object with keys product_id and
 * product_platform. Both properties are required and have no defaults. fromJson therefore collects
 * them into nullable locals and calls the primary constructor directly once the object ends, with
 * no mask or reflection. toJson writes both keys in the same order.
 */
package ai.eltano.server.model.request

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class PaymentCreateSessionRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PaymentCreateSessionRequest>() {
    /**
     * selectName maps product_id to 0 and product_platform to 1, the indexes that the when
     * branches in fromJson test.
     */
    private val options: Options = Options.of("product_id",
            "product_platform")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "productId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "productPlatform")

    /**
     * 49 is the length of the label string.
     */
    override fun toString(): String = ComposeUtils.buildWithCapacity(
            49,
            "GeneratedJsonAdapter(PaymentCreateSessionRequest)")

    override fun fromJson(reader: JsonReader): PaymentCreateSessionRequest {
        reader.beginObject()
        var productId: String? = null
        var productPlatform: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    productId = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected at once, and the error names both the
                    // Kotlin property and the JSON key.
                    if (productId == null) {
                        throw Util.unexpectedNull("productId", "product_id",
                                reader)
                    }
                }
                1 -> {
                    productPlatform = intAdapter.fromJson(reader)
                    if (productPlatform == null) {
                        throw Util.unexpectedNull("productPlatform",
                                "product_platform", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its local null, so missingProperty throws here; if product_id is
        // absent, that is reported before product_platform is checked.
        return PaymentCreateSessionRequest(
            productId = productId ?: throw Util.missingProperty("productId",
                    "product_id", reader),
            productPlatform = productPlatform ?: throw
            Util.missingProperty("productPlatform", "product_platform", reader))
    }

    override fun toJson(writer: JsonWriter, value_: PaymentCreateSessionRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("product_platform")
        intAdapter.toJson(writer, value_.productPlatform)
        writer.endObject()
    }
}
