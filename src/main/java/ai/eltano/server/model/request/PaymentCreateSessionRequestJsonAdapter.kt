package ai.eltano.server.model.request

import ai.eltano.ui.component.ComposeUtils
import jk.d0_2
import jk.j
import jk.n_2
import jk.p_2
import jk.v_2
import lk.f_2

/**
 * Both fields are required, so fromJson never needs a defaults constructor.
 */
class PaymentCreateSessionRequestJsonAdapter(moshi: d0_2) :
    j<PaymentCreateSessionRequest>() {
    /**
     * Option indexes 0 and 1 match the branches in fromJson.
     */
    private val options: n_2 = n_2.a("product_id",
            "product_platform")

    private val stringAdapter: j<String> = moshi.b(String::class.java, emptySet(),
            "productId")

    private val intAdapter: j<Int> = moshi.b(Int::class.javaPrimitiveType!!,
            emptySet(), "productPlatform")

    /**
     * 49 is the length of the text below.
     */
    override fun toString(): String = ComposeUtils.buildWithCapacity(
            49,
            "GeneratedJsonAdapter(PaymentCreateSessionRequest)")

    override fun fromJson(reader: p_2): PaymentCreateSessionRequest {
        reader.f()
        var productId: String? = null
        var productPlatform: Int? = null
        while (reader.Y()) {
            when (reader.N0(options)) {
                -1 -> {
                    reader.P0()
                    reader.Q0()
                }
                0 -> {
                    productId = stringAdapter.fromJson(reader)
                    // A JSON null throws here; a missing key is caught only at the constructor
                    // call.
                    if (productId == null) {
                        throw f_2.k("productId", "product_id",
                                reader)
                    }
                }
                1 -> {
                    productPlatform = intAdapter.fromJson(reader)
                    if (productPlatform == null) {
                        throw f_2.k("productPlatform",
                                "product_platform", reader)
                    }
                }
            }
        }
        reader.D()
        // Duplicate keys are allowed, and the last value read wins.
        return PaymentCreateSessionRequest(
            productId = productId ?: throw f_2.e("productId",
                    "product_id", reader),
            productPlatform = productPlatform ?: throw
            f_2.e("productPlatform", "product_platform", reader))
    }

    override fun toJson(writer: v_2, value_: PaymentCreateSessionRequest?) {
        // Writing null needs a nullSafe wrapper, so a bare null throws.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.f()
        writer.e0("product_id")
        stringAdapter.toJson(writer, value_.productId)
        writer.e0("product_platform")
        intAdapter.toJson(writer, value_.productPlatform)
        writer.K()
    }
}
