/*
 * Reads and writes LoginReq as a JSON object of five string keys, all handled by one shared String
 * adapter. Reading rejects a JSON null for any key and requires login_name and captcha. It clears
 * one mask bit for each defaulted client field found. If all three defaulted fields were present,
 * the plain constructor is used. Otherwise a cached reflected constructor receives the mask so
 * that the declared defaults, such as "android" for client_name, fill the gaps.
 */
package ai.eltano.server.model.request

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

class LoginReqJsonAdapter(moshi: Moshi) : JsonAdapter<LoginReq>() {
    /**
     * Looked up once and reused. A race on the first call only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LoginReq>? = null

    /**
     * The order here fixes the indexes that selectName returns, and the mask bits below reuse
     * indexes 2, 3 and 4.
     */
    private val options: Options = Options.of(
        "login_name", "captcha", "client_name", "os_version", "client_model_name"
    )

    private val stringAdapter: JsonAdapter<String> =

        moshi.adapter(String::class.java, emptySet(), "login_name")
    /**
     * The capacity 30 equals the length of the result: 21 characters for the prefix, 8 for the
     * class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(").append("LoginReq").append(')') }

    override fun fromJson(reader: JsonReader): LoginReq {
        var login_name: String? = null
        var captcha: String? = null
        var client_name: String? = null
        var os_version: String? = null
        var client_model_name: String? = null
        // A cleared bit marks a property read from JSON; set bits fall back to the constructor default
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // Required keys clear no mask bit. Their absence is caught after the loop through
                // missingProperty.
                0 -> login_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "login_name", "login_name", reader
                )

                1 -> captcha = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "captcha", "captcha", reader
                )

                2 -> {
                    client_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "client_name", "client_name", reader
                    )
                    // 0x4, 0x8 and 0x10 are bits 2, 3 and 4, one for each defaulted field.
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    os_version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "os_version", "os_version", reader
                    )
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    client_model_name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "client_model_name", "client_model_name", reader
                        )
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // -1 with 0x4, 0x8 and 0x10 cleared is -1 - 28 = -29. Each of those branches assigned a
        // non-null string, so the casts below hold.
        if (mask == -29) {
            return LoginReq(
                login_name = login_name ?: throw Util.missingProperty(
                    "login_name", "login_name", reader
                ),
                captcha = captcha ?: throw Util.missingProperty("captcha", "captcha", reader),
                client_name = client_name as String,
                os_version = os_version as String,
                client_model_name = client_model_name as String
            )
        }
        // The five strings are followed by the mask and a marker parameter; the marker is passed
        // as null.
        val localConstructor = this.constructorRef ?: LoginReq::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Absent optional fields arrive as null with their bit still set. For example, if only
        // client_name was sent, the mask is -1 & ~0x4 = -5, so os_version and client_model_name
        // take their defaults.
        return localConstructor.newInstance(
            login_name ?: throw Util.missingProperty(
                "login_name", "login_name", reader
            ),
            captcha ?: throw Util.missingProperty("captcha", "captcha", reader),
            client_name,
            os_version,
            client_model_name,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, req: LoginReq?) {
        // A null request is refused rather than written, as the message directs callers to
        // nullSafe().
        if (req == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("login_name")
        stringAdapter.toJson(writer, req.login_name)
        writer.name("captcha")
        stringAdapter.toJson(writer, req.captcha)
        writer.name("client_name")
        stringAdapter.toJson(writer, req.client_name)
        writer.name("os_version")
        stringAdapter.toJson(writer, req.os_version)
        writer.name("client_model_name")
        stringAdapter.toJson(writer, req.client_model_name)
        writer.endObject()
    }
}
