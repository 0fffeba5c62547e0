/*
 * Converts PaymentVerifyRequest to and from a JSON object with the keys product_platform,
 * receipt_data and session_type, handing each value to a Moshi adapter obtained once in the
 * constructor. fromJson reads the keys in any order and skips unknown ones. It then uses the
 * primary constructor or a reflective constructor that applies the sessionType default, depending
 * on whether session_type appeared. toJson writes the three keys in a fixed order.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentVerifyRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentVerifyRequest>() {
    @Volatile
    private var constructorRef: Constructor<PaymentVerifyRequest>? = null

    /**
     * selectName returns a key's position in this list (0 to 2), or -1 for any other key, so the
     * when branches below rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_platform", "receipt_data", "session_type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "productPlatform")

    private val paymentReceiptDataAdapter: JsonAdapter<PaymentReceiptData> =
        moshi.adapter<PaymentReceiptData>(PaymentReceiptData::class.java, emptySet(), "receiptData")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "sessionType")

    /**
     * Capacity 42 is the exact result length: 21 prefix characters, 20 for the type name and one
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("PaymentVerifyRequest")
        append(')')
    }

    override fun fromJson(reader: JsonReader): PaymentVerifyRequest {
        reader.beginObject()
        var productPlatform: Int? = null
        var receiptData: PaymentReceiptData? = null
        var sessionType: String? = null
        // All bits set means every defaultable parameter takes its default; a bit is cleared once
        // that value has been read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    productPlatform = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productPlatform", "product_platform", reader)
                }

                1 -> {
                    receiptData = paymentReceiptDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("receiptData", "receipt_data", reader)
                }

                2 -> {
                    sessionType = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 2 (value 4) marks sessionType as supplied, so an explicit JSON
                    // null also clears it and null is passed instead of the default.
                    mask0 = mask0 and -5
                }

                -1 -> {
                    // Unknown keys and their values, including nested objects, are consumed so the
                    // loop stays aligned; a repeated known key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every defaulted parameter was read, so the primary constructor can be used directly
        if (mask0 == -5) {
            // Example: an object with all three keys leaves mask0 at -5 and reaches here, while
            // one without session_type keeps mask0 at -1 and takes the else branch.
            return PaymentVerifyRequest(
                productPlatform = productPlatform ?: throw Util.missingProperty("productPlatform", "product_platform", reader),
                receiptData = receiptData ?: throw Util.missingProperty("receiptData", "receipt_data", reader),
                sessionType = sessionType,
            )
        } else {
            // Synthetic constructor that fills in defaults for the parameters missing from the mask
            val localConstructor: Constructor<PaymentVerifyRequest> = this.constructorRef ?: PaymentVerifyRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, PaymentReceiptData::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }

            // The mask tells Kotlin's synthetic defaults constructor which parameters to replace,
            // and its trailing marker parameter is passed as null.
            return localConstructor.newInstance(
                productPlatform ?: throw Util.missingProperty("productPlatform", "product_platform", reader),
                receiptData ?: throw Util.missingProperty("receiptData", "receipt_data", reader),
                sessionType,
                mask0,
                null
            )
        }
    }

    /**
     * A null value is rejected rather than written as JSON null, and a null sessionType goes
     * through the nullable adapter, so the writer's null setting decides whether it appears.
     */
    override fun toJson(writer: JsonWriter, value_: PaymentVerifyRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_platform")
        intAdapter.toJson(writer, value_.productPlatform)
        writer.name("receipt_data")
        paymentReceiptDataAdapter.toJson(writer, value_.receiptData)
        writer.name("session_type")
        nullableStringAdapter.toJson(writer, value_.sessionType)
        writer.endObject()
    }
}
