package ai.eltano.server.model.request

import java.lang.reflect.Constructor
import jk.d0_2
import jk.j
import jk.n_2
import jk.p_2
import jk.v_2
import lk.f_2

class OauthReqJsonAdapter(
    moshi: d0_2
) : j<OauthReq>() {

    private val options: n_2 = n_2.a(*arrayOf(
        "platform",
        "authorization_code",
        "client_type",
        "client_name",
        "os_version",
        "client_model_name",
        "username"
    ))

    private val stringAdapter: j<String> = moshi.b(String::class.java, emptySet(), "platform")

    private val intAdapter: j<Int> = moshi.b(Int::class.java, emptySet(), "clientType")

    private val nullableStringAdapter: j<String?> = moshi.b(String::class.java, emptySet(), "username")

    @Volatile
    private var constructorRef: Constructor<OauthReq>? = null

    override fun fromJson(reader: p_2): OauthReq {
        var platform: String? = null
        var authorizationCode: String? = null
        // Placeholders go unused while their mask bit is set, and the defaults constructor then
        // applies the declared defaults.
        var clientType: Int? = 0
        var clientName: String? = null
        var osVersion: String? = null
        var clientModelName: String? = null
        var username: String? = null
        // A set bit marks a parameter that keeps its default value.
        var mask0 = -1

        reader.f()
        while (reader.Y()) {
            when (reader.N0(options)) {
                -1 -> { reader.P0(); reader.Q0() }
                 0 -> platform = stringAdapter.fromJson(reader) ?: throw f_2.k("platform", "platform", reader)
                 1 -> authorizationCode = stringAdapter.fromJson(reader) ?: throw f_2.k("authorizationCode", "authorization_code", reader)
                 2 -> {
                     clientType = intAdapter.fromJson(reader) ?: throw f_2.k("clientType", "client_type", reader)
                     // Parameter indices 2 to 6 carry defaults, so bits 4, 8, 0x10, 0x20 and 0x40
                     // get cleared. Bits 0 and 1 stay set.
                     mask0 = mask0 and 4.inv()
                 }
                 3 -> {
                     clientName = stringAdapter.fromJson(reader) ?: throw f_2.k("clientName", "client_name", reader)
                     mask0 = mask0 and 8.inv()
                 }
                 4 -> {
                     osVersion = stringAdapter.fromJson(reader) ?: throw f_2.k("osVersion", "os_version", reader)
                     mask0 = mask0 and 0x10.inv()
                 }
                 5 -> {
                     clientModelName = stringAdapter.fromJson(reader) ?: throw f_2.k("clientModelName", "client_model_name", reader)
                     mask0 = mask0 and 0x20.inv()
                 }
                 6 -> {
                     // Unlike the other fields, an explicit null is accepted here and still clears
                     // the bit like any present key.
                     username = nullableStringAdapter.fromJson(reader)
                     mask0 = mask0 and 0x40.inv()
                 }
            }
        }
        reader.D()

        // All defaulted parameters were present.
        if (mask0 == -125) {
            // The five default bits sum to 124, so -1 with them cleared is -125, and each cast
            // then finds a value read from the input.
            return OauthReq(
                platform = platform ?: throw f_2.e("platform", "platform", reader),
                authorizationCode = authorizationCode ?: throw f_2.e("authorizationCode", "authorization_code", reader),
                clientType = clientType as Int,
                clientName = clientName as String,
                osVersion = osVersion as String,
                clientModelName = clientModelName as String,
                username = username
            )
        }
        // Cached after the first lookup. Concurrent callers may each look it up and get the same
        // constructor. Seven fields come first, then the mask and the marker.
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
                f_2.c
            ).also { this.constructorRef = it }
        // Required fields are checked on this path too, so a missing platform or
        // authorization_code throws before the constructor runs.
        return localConstructor.newInstance(
            platform ?: throw f_2.e("platform", "platform", reader),
            authorizationCode ?: throw f_2.e("authorizationCode", "authorization_code", reader),
            clientType,
            clientName,
            osVersion,
            clientModelName,
            username,
            mask0,
            null
        )
    }

    /**
     * Every field is written on each call, defaults included, so the output always has all seven
     * keys.
     */
    override fun toJson(writer: v_2, nullableValue: OauthReq?) {
        val value = nullableValue ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.f()
        writer.e0("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.e0("authorization_code")
        stringAdapter.toJson(writer, value.authorizationCode)
        writer.e0("client_type")
        intAdapter.toJson(writer, value.clientType)
        writer.e0("client_name")
        stringAdapter.toJson(writer, value.clientName)
        writer.e0("os_version")
        stringAdapter.toJson(writer, value.osVersion)
        writer.e0("client_model_name")
        stringAdapter.toJson(writer, value.clientModelName)
        writer.e0("username")
        nullableStringAdapter.toJson(writer, value.username)
        writer.K()
    }

    /**
     * Capacity 30 is 21 + 8 + 1, the exact length of the result.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("OauthReq").append(')')
    }
}
