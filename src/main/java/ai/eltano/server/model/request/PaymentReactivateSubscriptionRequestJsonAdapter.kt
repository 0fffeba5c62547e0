package ai.eltano.server.model.request

import ai.eltano.ui.component.ComposeUtils
import jk.d0_2
import jk.j
import jk.n_2
import jk.p_2
import jk.v_2
import lk.f_2

/**
 * Adapter for a single required field, with no defaults to fill in.
 */
class PaymentReactivateSubscriptionRequestJsonAdapter(moshi: d0_2) :
    j<PaymentReactivateSubscriptionRequest>() {
    private val options: n_2 = n_2.a("product_platform")

    private val intAdapter: j<Int> = moshi.b(Int::class.javaPrimitiveType!!,
            emptySet(), "productPlatform")

    /**
     * 58 is the length of the text below.
     */
    override fun toString(): String = ComposeUtils.buildWithCapacity(
            58, "GeneratedJsonAdapter(PaymentReactivateSubscriptionRequest)")

    override fun fromJson(reader: p_2): PaymentReactivateSubscriptionRequest {
        reader.f()
        var productPlatform: Int? = null
        while (reader.Y()) {
            when (reader.N0(options)) {
                -1 -> {
                    reader.P0()
                    reader.Q0()
                }
                0 -> {
                    productPlatform = intAdapter.fromJson(reader)
                    // JSON null throws at once, while a missing key throws after the loop.
                    if (productPlatform == null) {
                        throw f_2.k("productPlatform",
                                "product_platform", reader)
                    }
                }
            }
        }
        reader.D()
        // Unknown keys were passed over, so an object holding only those still fails here.
        return PaymentReactivateSubscriptionRequest(productPlatform ?: throw
        f_2.e("productPlatform", "product_platform", reader))
    }

    override fun toJson(writer: v_2, value_: PaymentReactivateSubscriptionRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.f()
        writer.e0("product_platform")
        intAdapter.toJson(writer, value_.productPlatform)
        writer.K()
    }
}
