/*
 * Converts PaymentCreateSessionResponse to and from JSON with the keys session_id, url and
 * session_type. When reading, session_id and url must be present and non-null. session_type may be
 * null or absent, and a bit mask records whether it was read. If it was read, the primary
 * constructor is called directly. Otherwise a defaults-aware constructor, found once by reflection
 * and then cached, receives the mask.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

import java.lang.reflect.Constructor

class PaymentCreateSessionResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<PaymentCreateSessionResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("session_id", "url", "session_type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "sessionId")

    /**
     * The value this adapter reads is stored without the null check that the other two fields get,
     * so a JSON null is accepted for session_type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "sessionType")

    @Volatile
    private var constructorRef: Constructor<PaymentCreateSessionResponse>? = null

    override fun toJson(writer: JsonWriter, value_: PaymentCreateSessionResponse?) {
	    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("session_id")
        stringAdapter.toJson(writer, value_.sessionId)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("session_type")
        nullableStringAdapter.toJson(writer, value_.sessionType)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
	    append("GeneratedJsonAdapter(")
	    append("PaymentCreateSessionResponse")
	    append(')')
    }

    override fun fromJson(reader: JsonReader): PaymentCreateSessionResponse {
        var sessionId: String? = null
        var url: String? = null
        var sessionType: String? = null
        // Bit 2 is cleared once session_type has been read; otherwise its default applies
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    sessionId = stringAdapter.fromJson(reader)
                    if (sessionId == null) {
                        throw Util.unexpectedNull("sessionId", "session_id", reader)
                    }
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
                2 -> {
                    sessionType = nullableStringAdapter.fromJson(reader)
                    // Clears bit 2 (value 4), so -1 becomes -5. This happens whether the value
                    // read was a string or null.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: input that contains session_type leaves mask0 at -5, which matches here, so the
        // constructor receives sessionType as read. Input without session_type leaves mask0 at -1,
        // and the else branch lets the default apply.
        if (mask0 == 0xfffffffb.toInt()) {
            return PaymentCreateSessionResponse(
                sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                sessionType = sessionType
            )
        } else {
            // The signature is the three property types plus an Int mask and
            // Util.DEFAULT_CONSTRUCTOR_MARKER, which is the constructor form Kotlin provides for
            // default arguments.
            val localConstructor = this.constructorRef ?:
                PaymentCreateSessionResponse::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The required fields are still checked before the call. The trailing null fills the
            // marker parameter. Set bits in mask0 tell the constructor which arguments to replace
            // with their defaults.
            return localConstructor.newInstance(
                sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
                url ?: throw Util.missingProperty("url", "url", reader),
                sessionType,
                mask0,
                null
            )
        }
    }
}
