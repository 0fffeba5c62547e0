/*
 * Converts MembershipRuleExpression to and from JSON using the snake_case keys in options, all
 * five of them optional and nullable. fromJson clears one mask bit for each key it reads. If all
 * five keys appeared it calls the constructor directly; otherwise it uses a reflectively found
 * default-argument constructor, cached in a volatile field. toJson writes all five keys in the
 * same order.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MembershipRuleExpressionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MembershipRuleExpression>() {
    private val options: JsonReader.Options = JsonReader.Options.of("reset_frequency", "device_required", "device_types",
            "description", "blocked_features")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "resetFrequency")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
            emptySet(), "deviceRequired")

    /**
     * Shared by device_types and blocked_features; the parameterized type keeps the String element
     * type, which List::class.java alone would lose.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "deviceTypes")

    @Volatile
    private var constructorRef: Constructor<MembershipRuleExpression>? = null

    override fun fromJson(reader: JsonReader): MembershipRuleExpression {
        var resetFrequency: String? = null
        var deviceRequired: Boolean? = null
        var deviceTypes: List<String>? = null
        var description: String? = null
        var blockedFeatures: List<String>? = null

        // Bit n stands for option n, so resetFrequency is bit 0 and blockedFeatures is bit 4; a
        // set bit means the key was absent and the default applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // The value must be skipped too, or it would be read as the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    resetFrequency = this.nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for a JSON null, so an explicit null stays null
                    // rather than taking the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    deviceRequired = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    deviceTypes = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    description = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    blockedFeatures = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()

        // -32 is 0xffffffe0, with bits 0 to 4 all cleared, meaning all five keys appeared.
        // Example: an object with only description gives -1 and 0xfffffff7 = -9, so the reflective
        // path runs and the other four fields take their defaults.
        return if (mask0 == -32) {
            MembershipRuleExpression(
                    resetFrequency = resetFrequency,
                    deviceRequired = deviceRequired,
                    deviceTypes = deviceTypes,
                    description = description,
                    blockedFeatures = blockedFeatures
            )
        } else {
            // Erased List types are used because the JVM constructor signature has no type
            // arguments; the int mask and the marker type select the synthetic default-argument
            // constructor.
            @Suppress("LocalVariableName")
            val localConstructor: Constructor<MembershipRuleExpression> = this.constructorRef
                ?: MembershipRuleExpression::class.java.getDeclaredConstructor(String::class.java,
                        Boolean::class.javaObjectType, List::class.java, String::class.java,
                        List::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The trailing null fills the marker parameter.
            localConstructor.newInstance(resetFrequency, deviceRequired, deviceTypes, description,
                    blockedFeatures, mask0, null)
        }
    }

    /**
     * Each key is written through the same adapter that reads it.
     */
    override fun toJson(writer: JsonWriter, value: MembershipRuleExpression?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("reset_frequency")
        this.nullableStringAdapter.toJson(writer, value.resetFrequency)
        writer.name("device_required")
        this.nullableBooleanAdapter.toJson(writer, value.deviceRequired)
        writer.name("device_types")
        this.nullableListOfStringAdapter.toJson(writer, value.deviceTypes)
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value.description)
        writer.name("blocked_features")
        this.nullableListOfStringAdapter.toJson(writer, value.blockedFeatures)
        writer.endObject()
    }
}
