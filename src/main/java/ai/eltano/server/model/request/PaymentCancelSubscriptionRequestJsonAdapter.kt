package ai.eltano.server.model.request

import ai.eltano.ui.component.ComposeUtils
import java.lang.reflect.Constructor
import jk.d0_2
import jk.j
import jk.n_2
import jk.p_2
import jk.v_2
import lk.f_2

/**
 * Reads and writes the two-field JSON object, keeping JSON null apart from a missing key.
 */
class PaymentCancelSubscriptionRequestJsonAdapter(moshi: d0_2) :
    j<PaymentCancelSubscriptionRequest>() {
    /**
     * Option indexes 0 and 1 match the branches in fromJson, so the order here matters.
     */
    private val options: n_2 = n_2.a("product_platform",
            "cancel_at_period_end")

    private val intAdapter: j<Int> = moshi.b(Int::class.javaPrimitiveType!!,
            emptySet(), "productPlatform")

    private val booleanAdapter: j<Boolean> =
            moshi.b(Boolean::class.javaPrimitiveType!!, emptySet(),
            "cancelAtPeriodEnd")

    /**
     * A race only repeats the lookup and stores the same constructor.
     */
    @Volatile
    private var constructorRef:
            Constructor<PaymentCancelSubscriptionRequest>? = null

    /**
     * 54 is the length of the text below.
     */
    override fun toString(): String = ComposeUtils.buildWithCapacity(
            54,
            "GeneratedJsonAdapter(PaymentCancelSubscriptionRequest)")

    override fun fromJson(reader: p_2): PaymentCancelSubscriptionRequest {
        reader.f()
        var productPlatform: Int? = null
        // flag starts at -1, with every bit marking a parameter that still takes its default.
        var cancelAtPeriodEnd: Boolean? = false
        var flag = -1
        while (reader.Y()) {
            when (reader.N0(options)) {
                -1 -> {
                    reader.P0()
                    reader.Q0()
                }
                0 -> {
                    productPlatform = intAdapter.fromJson(reader)
                    // A JSON null throws here at once; a missing key is caught only after the
                    // loop.
                    if (productPlatform == null) {
                        throw f_2.k("productPlatform",
                                "product_platform", reader)
                    }
                }
                1 -> {
                    cancelAtPeriodEnd = booleanAdapter.fromJson(reader)
                    if (cancelAtPeriodEnd == null) {
                        throw f_2.k("cancelAtPeriodEnd",
                                "cancel_at_period_end", reader)
                    }
                    // Clears bit 1, for the second parameter: -1 and 0x2.inv() = -3.
                    flag = -3
                }
            }
        }
        reader.D()
        // Every defaulted property was read, so the primary constructor can be called directly.
        if (flag == -3) {
            return PaymentCancelSubscriptionRequest(
                productPlatform = productPlatform ?: throw f_2.e(
                        "productPlatform", "product_platform", reader),
                cancelAtPeriodEnd = cancelAtPeriodEnd as Boolean
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing values.
        var currentConstructor = constructorRef
        if (currentConstructor == null) {
            // Parameter types are both properties, the Int mask, then the trailing f_2.c marker.
            currentConstructor = PaymentCancelSubscriptionRequest::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, f_2.c)
            constructorRef = currentConstructor
        }
        // cancelAtPeriodEnd still holds false here, but bit 1 is set, so the declared default
        // replaces it.
        return currentConstructor.newInstance(productPlatform ?: throw
        f_2.e("productPlatform", "product_platform",
                reader), cancelAtPeriodEnd, flag, null)
    }

    override fun toJson(writer: v_2, value_: PaymentCancelSubscriptionRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.f()
        writer.e0("product_platform")
        intAdapter.toJson(writer, value_.productPlatform)
        writer.e0("cancel_at_period_end")
        booleanAdapter.toJson(writer, value_.cancelAtPeriodEnd)
        writer.K()
    }
}
