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
 * Every field is nullable and defaulted, so no input key is ever required.
 */
class PaymentReceiptDataJsonAdapter(moshi: d0_2) : j<PaymentReceiptData>() {
    private val options: n_2 = n_2.a("session_id", "purchase_token",
            "product_id")

    /**
     * One nullable adapter serves all three fields.
     */
    private val nullableStringAdapter: j<String?> =
            moshi.b(String::class.java, emptySet(), "sessionId")


    @Volatile
    private var constructorRef: Constructor<PaymentReceiptData>? = null

    override fun toString(): String = ComposeUtils.buildWithCapacity(
            40, "GeneratedJsonAdapter(PaymentReceiptData)")

    override fun fromJson(reader: p_2): PaymentReceiptData {
        reader.f()
        var sessionId: String? = null
        var purchaseToken: String? = null
        var productId: String? = null
        // Bit n set means parameter n still takes its default.
        var flag = -1
        while (reader.Y()) {
            when (reader.N0(options)) {
                -1 -> {
                    reader.P0()
                    reader.Q0()
                }
                0 -> {
                    // A JSON null is stored and still clears the bit, so it is kept apart from a
                    // missing key.
                    sessionId = nullableStringAdapter.fromJson(reader)
                    flag = flag and 0x1.inv()
                }
                1 -> {
                    purchaseToken = nullableStringAdapter.fromJson(reader)
                    flag = flag and 0x2.inv()
                }
                2 -> {
                    productId = nullableStringAdapter.fromJson(reader)
                    flag = flag and 0x4.inv()
                }
            }
        }
        reader.D()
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
            // Parameter types are three Strings, the Int mask, then the trailing f_2.c marker.
            currentConstructor = PaymentReceiptData::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    f_2.c)
            constructorRef = currentConstructor
        }
        return currentConstructor.newInstance(sessionId, purchaseToken, productId, flag, null)
    }

    override fun toJson(writer: v_2, value_: PaymentReceiptData?) {
        // Writing null needs a nullSafe wrapper, so a bare null throws.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.f()
        writer.e0("session_id")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.e0("purchase_token")
        nullableStringAdapter.toJson(writer, value_.purchaseToken)
        writer.e0("product_id")
        nullableStringAdapter.toJson(writer, value_.productId)
        writer.K()
    }
}
