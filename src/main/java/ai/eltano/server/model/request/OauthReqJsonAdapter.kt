/*
 * Moshi adapter that reads and writes OauthReq JSON. fromJson matches each name against a fixed
 * option table and reads values through shared String, Int and nullable String adapters. It clears
 * one bit of mask0 for each optional field it sees, and throws on a missing required field or on
 * null in a non-null field. If every optional field arrived, the primary constructor is called.
 * Otherwise a reflected Kotlin defaults constructor, cached in constructorRef, takes the mask and
 * supplies the defaults. toJson writes all seven fields in declaration order.
 */
package ai.eltano.server.model.request

import java.lang.reflect.Constructor
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class OauthReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OauthReq>() {

    /**
     * Positions here are the selectName results handled by the when branches below. Reordering
     * this list changes which field each branch fills.
     */
    private val options: Options = Options.of(*arrayOf(
        "platform",
        "authorization_code",
        "client_type",
        "client_name",
        "os_version",
        "client_model_name",
        "username"
    ))

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "platform")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "clientType")

    /**
     * This adapter is kept separate so that username, unlike the other strings, may legitimately
     * read and write as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "username")

    @Volatile
    private var constructorRef: Constructor<OauthReq>? = null

    override fun fromJson(reader: JsonReader): OauthReq {
        var platform: String? = null
        var authorizationCode: String? = null
        // The 0 is a placeholder that is never used when client_type is absent, because bit 2
        // stays set and the default applies.
        var clientType: Int? = 0
        var clientName: String? = null
        var osVersion: String? = null
        var clientModelName: String? = null
        var username: String? = null
        // A set bit marks a parameter that keeps its default value.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                 0 -> platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform", "platform", reader)
                 1 -> authorizationCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorizationCode", "authorization_code", reader)
                 2 -> {
                     clientType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientType", "client_type", reader)
                     // Optional fields map to bits 2 to 6, matching their constructor positions.
                     // Bits 0 and 1 belong to the required fields and are never cleared.
                     mask0 = mask0 and 4.inv()
                 }
                 3 -> {
                     clientName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientName", "client_name", reader)
                     mask0 = mask0 and 8.inv()
                 }
                 4 -> {
                     osVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osVersion", "os_version", reader)
                     mask0 = mask0 and 0x10.inv()
                 }
                 5 -> {
                     clientModelName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientModelName", "client_model_name", reader)
                     mask0 = mask0 and 0x20.inv()
                 }
                 6 -> {
                     // An explicit JSON null is accepted here and still counts as present, since
                     // it clears bit 6.
                     username = nullableStringAdapter.fromJson(reader)
                     mask0 = mask0 and 0x40.inv()
                 }
            }
        }
        reader.endObject()

        // All defaulted parameters were present.
        if (mask0 == -125) {
            // -125 is -1 with bits 2 to 6 cleared, because 4+8+16+32+64 = 124. Each cast below
            // holds only because the matching branch assigned that variable.
            return OauthReq(
                platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
                authorizationCode = authorizationCode ?: throw Util.missingProperty("authorizationCode", "authorization_code", reader),
                clientType = clientType as Int,
                clientName = clientName as String,
                osVersion = osVersion as String,
                clientModelName = clientModelName as String,
                username = username
            )
        }
        // This signature is the seven declared parameters, then one int mask, then the marker
        // argument.
        val localConstructor: Constructor<OauthReq> = this.constructorRef
            ?: OauthReq::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // For example, if client_name is missing, bit 3 stays set. The null passed for clientName
        // is then replaced by the default "android".
        return localConstructor.newInstance(
            platform ?: throw Util.missingProperty("platform", "platform", reader),
            authorizationCode ?: throw Util.missingProperty("authorizationCode", "authorization_code", reader),
            clientType,
            clientName,
            osVersion,
            clientModelName,
            username,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, nullableValue: OauthReq?) {
        // Null input is rejected; callers wanting null output must use nullSafe().
        val value = nullableValue ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("authorization_code")
        stringAdapter.toJson(writer, value.authorizationCode)
        writer.name("client_type")
        intAdapter.toJson(writer, value.clientType)
        writer.name("client_name")
        stringAdapter.toJson(writer, value.clientName)
        writer.name("os_version")
        stringAdapter.toJson(writer, value.osVersion)
        writer.name("client_model_name")
        stringAdapter.toJson(writer, value.clientModelName)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value.username)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("OauthReq").append(')')
    }
}
