package ai.eltano.server.model.request

import java.lang.reflect.Constructor
import jk.d0_2
import jk.j
import jk.n_2
import jk.p_2
import jk.v_2
import lk.f_2

class NotificationRegisterReqJsonAdapter(
    moshi: d0_2
) : j<NotificationRegisterReq>() {

    private val options: n_2 = n_2.a(*arrayOf(
        "registration_id",
        "platform"
    ))

    private val stringAdapter: j<String> = moshi.b(String::class.java, emptySet(), "registrationId")

    private val intAdapter: j<Int> = moshi.b(Int::class.java, emptySet(), "platform")

    @Volatile
    private var constructorRef: Constructor<NotificationRegisterReq>? = null

    override fun fromJson(reader: p_2): NotificationRegisterReq {
        var registrationId: String? = null
        // Placeholder only. While mask0 keeps bit 1 set, the defaults constructor ignores this and
        // uses PLATFORM_ANDROID.
        var platform: Int? = 0
        // A set bit marks a parameter that keeps its default value.
        var mask0 = -1

        reader.f()
        while (reader.Y()) {
            when (reader.N0(options)) {
                -1 -> { reader.P0(); reader.Q0() }
                 0 -> registrationId = stringAdapter.fromJson(reader) ?: throw f_2.k("registrationId", "registration_id", reader)
                 1 -> {
                     platform = intAdapter.fromJson(reader) ?: throw f_2.k("platform", "platform", reader)
                     // Platform is the second parameter, so it clears bit 1 (value 2): -1 and
                     // 2.inv() is -3.
                     mask0 = -3
                 }
            }
        }
        reader.D()

        // Bit 0 stays set because registrationId has no default, so -3 means every defaulted
        // parameter was read and the plain constructor is enough.
        if (mask0 == -3) {
            return NotificationRegisterReq(
                registrationId = registrationId ?: throw f_2.e("registrationId", "registration_id", reader),
                platform = platform as Int
            )
        }
        // Cached after the first lookup, and threads that race here only repeat the same lookup.
        // Parameters are the fields, then the mask, then the marker.
        val localConstructor: Constructor<NotificationRegisterReq> = this.constructorRef
            ?: NotificationRegisterReq::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                f_2.c
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            registrationId ?: throw f_2.e("registrationId", "registration_id", reader),
            platform,
            mask0,
            null
        )
    }

    override fun toJson(writer: v_2, nullableValue: NotificationRegisterReq?) {
        val value = nullableValue ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.f()
        writer.e0("registration_id")
        stringAdapter.toJson(writer, value.registrationId)
        writer.e0("platform")
        intAdapter.toJson(writer, value.platform)
        writer.K()
    }

    /**
     * Capacity 45 is 21 + 23 + 1, the exact length of the result.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("NotificationRegisterReq").append(')')
    }
}
