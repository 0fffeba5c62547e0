/*
 * Maps MacConfigInfo to and from a JSON object with the single key "isTransToFileMode". Reading
 * notes in bit 0 of a mask whether the key appeared. If it did, the plain constructor is used. If
 * not, a reflected constructor is called with the mask so that the class's own default applies.
 * Unknown keys are skipped, and a JSON null for the flag is an error.
 */
package ai.eltano.server.model.request

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

class MacConfigInfoJsonAdapter(moshi: Moshi) :

    JsonAdapter<MacConfigInfo>() {

    @Volatile
    private var constructorRef: Constructor<MacConfigInfo>? = null

    private val options: Options = Options.of("isTransToFileMode")


    /**
     * This is the non-null Boolean adapter, so a JSON null yields null and the branch below
     * throws.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =

        moshi.adapter(Boolean::class.java, emptySet(), "isTransToFileMode")
    /**
     * The capacity 35 equals 21 prefix characters, 13 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("MacConfigInfo").append(')') }

    override fun fromJson(reader: JsonReader): MacConfigInfo {
        // A primitive local needs an initial value. When the key is absent, this false is only a
        // placeholder that the constructor's default replaces.
        var isTransToFileMode: Boolean = false
        reader.beginObject()
        // A cleared bit marks a property read from JSON; set bits fall back to the constructor default
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // Unknown name, skip
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    isTransToFileMode =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isTransToFileMode", "isTransToFileMode", reader
                        )
                    // Bit 0 matches index 0 in options. Clearing it turns -1 into -2.
                    mask = mask and 0x1.inv()
                }
            }
        }
        reader.endObject()
        // -2 means the key was read, so its value is passed directly.
        if (mask == -2) {
            return MacConfigInfo(
                isTransToFileMode = isTransToFileMode
            )
        }
        val localConstructor = this.constructorRef ?: MacConfigInfo::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Called with mask -1 only when the key was missing, so the flag argument is not used.
        return localConstructor.newInstance(
            isTransToFileMode,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, info: MacConfigInfo?) {
        // Writing null is refused; callers wrap the adapter with nullSafe() for nullable values.
        if (info == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isTransToFileMode")
        booleanAdapter.toJson(writer, info.isTransToFileMode)
        writer.endObject()
    }


}
