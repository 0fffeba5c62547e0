/*
 * Converts NotificationRegisterReq to and from JSON with Moshi. Field names are matched against a
 * prebuilt option table, and the values are handed to shared String and Int adapters. fromJson
 * records in mask0 whether platform appeared. If it did, the data class constructor is called
 * directly. If not, a Kotlin defaults constructor is found by reflection, cached, and supplies the
 * default. toJson writes both fields in a fixed order.
 */
package ai.eltano.server.model.request

import java.lang.reflect.Constructor
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class NotificationRegisterReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationRegisterReq>() {

    /**
     * selectName returns the position in this list, so its order has to match the numbered
     * branches in fromJson.
     */
    private val options: Options = Options.of(*arrayOf(
        "registration_id",
        "platform"
    ))

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "registrationId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "platform")

    /**
     * The first fromJson call that needs defaults does the reflective lookup and stores the result
     * here. Later calls reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<NotificationRegisterReq>? = null

    override fun fromJson(reader: JsonReader): NotificationRegisterReq {
        var registrationId: String? = null
        // The 0 is only a placeholder. When platform is absent, the mask tells the defaults
        // constructor to ignore it.
        var platform: Int? = 0
        // A set bit marks a parameter that keeps its default value.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Names outside options give -1. Their name and value are skipped, so unknown fields
            // are ignored.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                 0 -> registrationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("registrationId", "registration_id", reader)
                 1 -> {
                     platform = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform", "platform", reader)
                     // -3 is -1 with bit 1 cleared. Bit 1 is platform's parameter position, so
                     // clearing it marks platform as given explicitly.
                     mask0 = -3
                 }
            }
        }
        reader.endObject()

        if (mask0 == -3) {
            return NotificationRegisterReq(
                registrationId = registrationId ?: throw Util.missingProperty("registrationId", "registration_id", reader),
                platform = platform as Int
            )
        }
        // This signature is the two declared parameters plus an int mask and a marker argument,
        // which is the shape of the Kotlin synthetic defaults constructor.
        val localConstructor: Constructor<NotificationRegisterReq> = this.constructorRef
            ?: NotificationRegisterReq::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // registrationId is still checked here. A body with only platform missing fails on
        // registration_id, not on the mask.
        return localConstructor.newInstance(
            registrationId ?: throw Util.missingProperty("registrationId", "registration_id", reader),
            platform,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, nullableValue: NotificationRegisterReq?) {
        // A null value is rejected rather than written as JSON null.
        val value = nullableValue ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("registration_id")
        stringAdapter.toJson(writer, value.registrationId)
        writer.name("platform")
        intAdapter.toJson(writer, value.platform)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("NotificationRegisterReq").append(')')
    }
}
