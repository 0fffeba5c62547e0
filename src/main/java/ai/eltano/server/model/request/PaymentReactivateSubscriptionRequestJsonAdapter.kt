/*
 * Converts PaymentReactivateSubscriptionRequest to and from a JSON object holding only the
 * required integer key product_platform. fromJson skips any other key and keeps the last
 * product_platform value if the key repeats. It fails when that value is null or absent. toJson
 * writes the single key.
 */
package ai.eltano.server.model.request

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class PaymentReactivateSubscriptionRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PaymentReactivateSubscriptionRequest>() {
    private val options: Options = Options.of("product_platform")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "productPlatform")

    /**
     * 58 is the length of the label string.
     */
    override fun toString(): String = ComposeUtils.buildWithCapacity(
            58, "GeneratedJsonAdapter(PaymentReactivateSubscriptionRequest)")

    override fun fromJson(reader: JsonReader): PaymentReactivateSubscriptionRequest {
        reader.beginObject()
        var productPlatform: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    productPlatform = intAdapter.fromJson(reader)
                    // Null is checked per value, so a JSON null fails at its own position rather
                    // than later as a missing key.
                    if (productPlatform == null) {
                        throw Util.unexpectedNull("productPlatform",
                                "product_platform", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Reached after endObject, so a missing key is reported only once the whole object has
        // been consumed.
        return PaymentReactivateSubscriptionRequest(productPlatform ?: throw
        Util.missingProperty("productPlatform", "product_platform", reader))
    }

    override fun toJson(writer: JsonWriter, value_: PaymentReactivateSubscriptionRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_platform")
        intAdapter.toJson(writer, value_.productPlatform)
        writer.endObject()
    }
}
