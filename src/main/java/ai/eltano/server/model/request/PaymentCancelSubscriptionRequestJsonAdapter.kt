/*
 * Converts PaymentCancelSubscriptionRequest to and from a JSON object keyed product_platform and
 * cancel_at_period_end. fromJson reads the fields in any order and notes in a bit mask whether
 * cancel_at_period_end appeared. It then calls either the primary constructor or a defaults
 * constructor, which is found by reflection and cached in constructorRef. toJson writes both keys
 * in a fixed order.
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

class PaymentCancelSubscriptionRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PaymentCancelSubscriptionRequest>() {
    private val options: Options = Options.of("product_platform",
            "cancel_at_period_end")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "productPlatform")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
            "cancelAtPeriodEnd")

    @Volatile
    private var constructorRef:
            Constructor<PaymentCancelSubscriptionRequest>? = null

    /**
     * 54 is the length of the label string.
     */
    override fun toString(): String = ComposeUtils.buildWithCapacity(
            54,
            "GeneratedJsonAdapter(PaymentCancelSubscriptionRequest)")

    override fun fromJson(reader: JsonReader): PaymentCancelSubscriptionRequest {
        reader.beginObject()
        var productPlatform: Int? = null
        // A placeholder: when the key is absent, the defaults constructor supplies the class's own
        // default instead of this false.
        var cancelAtPeriodEnd: Boolean? = false
        // Mask for the defaults constructor, where a set bit requests that parameter's default; -1
        // starts with every bit set.
        var flag = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields never
                    // fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    productPlatform = intAdapter.fromJson(reader)
                    if (productPlatform == null) {
                        throw Util.unexpectedNull("productPlatform",
                                "product_platform", reader)
                    }
                }
                1 -> {
                    cancelAtPeriodEnd = booleanAdapter.fromJson(reader)
                    if (cancelAtPeriodEnd == null) {
                        throw Util.unexpectedNull("cancelAtPeriodEnd",
                                "cancel_at_period_end", reader)
                    }
                    // Clears bit 1, the mask bit for cancelAtPeriodEnd: -1 with bit 1 cleared is
                    // -3, the value tested after the loop.
                    flag = -3
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be called directly.
        if (flag == -3) {
            return PaymentCancelSubscriptionRequest(
                productPlatform = productPlatform ?: throw Util.missingProperty(
                        "productPlatform", "product_platform", reader),
                cancelAtPeriodEnd = cancelAtPeriodEnd as Boolean
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing values.
        var currentConstructor = constructorRef
        if (currentConstructor == null) {
            // Parameter types are both properties, the Int mask, then the trailing Util.DEFAULT_CONSTRUCTOR_MARKER marker.
            currentConstructor = PaymentCancelSubscriptionRequest::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = currentConstructor
        }
        // productPlatform has no default, so its absence still throws on this path; flag is passed
        // as the mask and null fills the marker slot.
        return currentConstructor.newInstance(productPlatform ?: throw
        Util.missingProperty("productPlatform", "product_platform",
                reader), cancelAtPeriodEnd, flag, null)
    }

    override fun toJson(writer: JsonWriter, value_: PaymentCancelSubscriptionRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_platform")
        intAdapter.toJson(writer, value_.productPlatform)
        writer.name("cancel_at_period_end")
        booleanAdapter.toJson(writer, value_.cancelAtPeriodEnd)
        writer.endObject()
    }
}
