/*
 * Converts SummaryPreferenceCreateReq to and from a JSON object with the keys preferences and
 * custom_requirements. fromJson reads the keys in any order and hands each value to the map
 * adapter or the string adapter. It records in mask0 whether custom_requirements appeared, then
 * builds the result with either the plain constructor or the reflective defaults constructor,
 * which is cached in constructorRef after its first lookup. toJson writes both keys in a fixed
 * order and throws on a null value.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

public class SummaryPreferenceCreateReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<SummaryPreferenceCreateReq>() {
    /**
     * selectName returns an index into this list: 0 for preferences, 1 for custom_requirements,
     * and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("preferences", "custom_requirements")

    /**
     * Values inside the map are read by Moshi's Object adapter, so JSON numbers arrive as Double.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java), emptySet(), "preferences")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "customRequirements")

    @Volatile
    private var constructorRef: Constructor<SummaryPreferenceCreateReq>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter").append('(').append("SummaryPreferenceCreateReq").append(')')
    }

    override fun fromJson(reader: JsonReader): SummaryPreferenceCreateReq {
        var preferences0: Map<String, Any>? = null
        var customRequirements1: String? = null
        // All bits set means every defaulted parameter still needs its default. Only bit 1
        // (customRequirements) is ever cleared, because preferences has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is rejected here, while an absent key is caught only when the
                    // object is built. A repeated key overwrites the earlier value.
                    val fromJson = mapOfStringAnyAdapter.fromJson(reader)
                        ?: throw unexpectedNull("preferences", "preferences", reader)
                    preferences0 = fromJson
                }

                1 -> {
                    customRequirements1 = nullableStringAdapter.fromJson(reader)
                    // -3 clears bit 1, so even an explicit JSON null counts as supplied.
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
        return if (mask0 == -3) {
            SummaryPreferenceCreateReq(
                preferences = preferences0 ?: throw missingProperty("preferences", "preferences", reader),
                customRequirements = customRequirements1
            )
        } else {
            val localConstructor = constructorRef ?: SummaryPreferenceCreateReq::class.java.getDeclaredConstructor(
                MutableMap::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also {
                    constructorRef = it
                }
            localConstructor.newInstance(
                preferences0 ?: throw missingProperty("preferences", "preferences", reader),
                customRequirements1,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SummaryPreferenceCreateReq?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("preferences")
        mapOfStringAnyAdapter.toJson(writer, value.preferences)
        writer.name("custom_requirements")
        nullableStringAdapter.toJson(writer, value.customRequirements)
        writer.endObject()
    }
}
