/*
 * Converts PaymentReceiptData to and from a JSON object with three optional string keys,
 * session_id, purchase_token and product_id, all sharing one nullable String adapter. fromJson
 * records in a bit mask which keys appeared. When all three did, it calls the primary constructor;
 * otherwise it calls a defaults constructor found by reflection and cached in constructorRef.
 * toJson writes all three keys in a fixed order.
 */
package ai.eltano.server.model.request

import ai.eltano.ui.component.ComposeUtils
import java.lang.reflect.Constructor
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class PaymentReceiptDataJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentReceiptData>() {
    private val options: Options = Options.of("session_id", "purchase_token",
            "product_id")

    /**
     * Its values may be null, so no branch below rejects a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "sessionId")


    @Volatile
    private var constructorRef: Constructor<PaymentReceiptData>? = null

    override fun toString(): String = ComposeUtils.buildWithCapacity(
            40, "GeneratedJsonAdapter(PaymentReceiptData)")

    override fun fromJson(reader: JsonReader): PaymentReceiptData {
        reader.beginObject()
        var sessionId: String? = null
        var purchaseToken: String? = null
        var productId: String? = null
        // Bit i set means the defaults constructor uses parameter i's default; reading a key
        // clears its bit even when the value is JSON null.
        var flag = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sessionId = nullableStringAdapter.fromJson(reader)
                    flag = flag and 0x1.inv()
                }
                1 -> {
                    purchaseToken = nullableStringAdapter.fromJson(reader)
                    flag = flag and 0x2.inv()
                }
                2 -> {
                    productId = nullableStringAdapter.fromJson(reader)
                    // After all three clears, -1 becomes -8. With only session_id and product_id
                    // read it is -6, which leaves bit 1 set, so purchaseToken takes its default.
                    flag = flag and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be called directly.
        if (flag == -8) {
            return PaymentReceiptData(
                sessionId = sessionId,
                purchaseToken = purchaseToken,
                productId = productId
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing values.
        var currentConstructor = constructorRef
        if (currentConstructor == null) {
            // Parameter types are three Strings, the Int mask, then the trailing Util.DEFAULT_CONSTRUCTOR_MARKER marker.
            currentConstructor = PaymentReceiptData::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = currentConstructor
        }
        // flag is passed as the mask and null fills the marker slot; values in slots whose bit is
        // still set are replaced by their defaults.
        return currentConstructor.newInstance(sessionId, purchaseToken, productId, flag, null)
    }

    override fun toJson(writer: JsonWriter, value_: PaymentReceiptData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.name("purchase_token")
        nullableStringAdapter.toJson(writer, value_.purchaseToken)
        writer.name("product_id")
        nullableStringAdapter.toJson(writer, value_.productId)
        writer.endObject()
    }
}
