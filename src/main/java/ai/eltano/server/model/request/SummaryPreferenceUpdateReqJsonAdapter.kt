/*
 * Converts SummaryPreferenceUpdateReq to and from a JSON object with the keys preferences and
 * custom_requirements. fromJson reads the keys in any order, stores each value and clears that
 * parameter's bit in mask0. It then constructs the object directly when both keys appeared, or
 * through the cached reflective defaults constructor otherwise. Neither key is required, so an
 * empty object yields an instance with both fields at their defaults.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SummaryPreferenceUpdateReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<SummaryPreferenceUpdateReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("preferences", "custom_requirements")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java), emptySet(), "preferences")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "customRequirements")

    @Volatile
    private var constructorRef: Constructor<SummaryPreferenceUpdateReq>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter").append('(').append("SummaryPreferenceUpdateReq").append(')')
    }

    override fun fromJson(reader: JsonReader): SummaryPreferenceUpdateReq {
        var preferences0: Map<String, Any>? = null
        var customRequirements1: String? = null
        // Bit 0 tracks preferences and bit 1 tracks customRequirements; a set bit means the key
        // was not seen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    preferences0 = nullableMapOfStringAnyAdapter.fromJson(reader)
                    // -2 clears bit 0. A JSON null is accepted and stored as null, the same as the
                    // default.
                    mask0 = mask0 and -2
                }

                1 -> {
                    customRequirements1 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every defaulted parameter was present, so the primary constructor can be used;
        // otherwise the synthetic defaults constructor fills in the missing ones.
        return if (mask0 == -4) {
            // This branch is reached only when mask0 is -4, that is -1 with bits 0 and 1 cleared,
            // meaning both keys appeared.
            SummaryPreferenceUpdateReq(
                preferences = preferences0,
                customRequirements = customRequirements1
            )
        } else {
            // For example, {"preferences":{}} leaves mask0 at -2, so this path runs and the
            // still-set bit 1 makes the constructor default customRequirements to null. The
            // constructor found by the lookup is kept in constructorRef for later calls.
            val localConstructor = constructorRef ?: SummaryPreferenceUpdateReq::class.java.getDeclaredConstructor(
                MutableMap::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also {
                    constructorRef = it
                }
            localConstructor.newInstance(
                preferences0,
                customRequirements1,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SummaryPreferenceUpdateReq?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("preferences")
        nullableMapOfStringAnyAdapter.toJson(writer, value.preferences)
        writer.name("custom_requirements")
        nullableStringAdapter.toJson(writer, value.customRequirements)
        writer.endObject()
    }
}
