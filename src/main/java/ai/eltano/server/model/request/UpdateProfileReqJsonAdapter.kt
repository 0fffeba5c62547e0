/*
 * Reads and writes UpdateProfileReq as JSON, mapping username, is_guide and tip_flag to three
 * nullable properties. fromJson clears one mask bit per key it sees and uses the primary
 * constructor only when all three keys appeared. Otherwise it passes the mask to the synthetic
 * defaults constructor, which is looked up once by reflection and cached. TipFlag values go
 * through whatever adapter the given Moshi supplies for that type.
 */
package ai.eltano.server.model.request

import ai.eltano.server.model.TipFlag
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateProfileReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateProfileReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("username",
            "is_guide", "tip_flag")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "username")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isGuide")

    private val nullableTipFlagAdapter: JsonAdapter<TipFlag?> = moshi.adapter(TipFlag::class.java,
            emptySet(), "tipFlag")

    /**
     * Caches the reflective constructor; the volatile field lets threads share the first lookup,
     * though two threads may both perform it.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateProfileReq>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UpdateProfileReq)"

    override fun fromJson(reader: JsonReader): UpdateProfileReq {
        reader.beginObject()
        var username: String? = null
        var isGuide: Boolean? = null
        var tipFlag: TipFlag? = null
        // Bits 0 to 2 map to username, isGuide and tipFlag; a bit stays set only when its key is
        // absent.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    username = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    isGuide = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    tipFlag = nullableTipFlagAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0, 1 and 2 cleared, so every key was present. Because every default
        // is null, {"username":null} and {} end up with equal fields; only the construction path
        // differs.
        if (mask0 == -8) {
            // Every parameter with a default was read, so the constructor is called directly
            return UpdateProfileReq(
                username = username,
                isGuide = isGuide,
                tipFlag = tipFlag
            )
        }
        // Missing values take their defaults through the synthetic defaults constructor
        val localConstructor: Constructor<UpdateProfileReq> = this.constructorRef
            ?: UpdateProfileReq::class.java.getDeclaredConstructor(
                String::class.java,
                Boolean::class.javaObjectType,
                TipFlag::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // A body with only "is_guide" gives mask0 = -3, so username and tipFlag take their null
        // defaults.
        return localConstructor.newInstance(
            username,
            isGuide,
            tipFlag,
            mask0,
            null
        )
    }

    /**
     * All three names are written each time; under Moshi's default of not serializing nulls, a
     * null property drops its name from the output.
     */
    override fun toJson(writer: JsonWriter, value_: UpdateProfileReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)

        writer.name("is_guide")
        nullableBooleanAdapter.toJson(writer, value_.isGuide)

        writer.name("tip_flag")
        nullableTipFlagAdapter.toJson(writer, value_.tipFlag)

        writer.endObject()
    }
}
