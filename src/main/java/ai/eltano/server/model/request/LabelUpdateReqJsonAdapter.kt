/*
 * Converts LabelUpdateReq to and from a JSON object with the keys "id" and "is_deleted", using
 * Moshi's Int adapter and a nullable Boolean adapter for the values. Reading collects both values
 * into locals and records in a bit mask whether the defaulted key appeared. It then builds the
 * object either through the plain constructor or through a reflected constructor that can apply
 * defaults. Writing emits both keys in a fixed order.
 */
package ai.eltano.server.model.request

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

class LabelUpdateReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<LabelUpdateReq>() {
    /**
     * Set after the first lookup. Concurrent first calls may each look it up, and whichever value
     * is stored last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<LabelUpdateReq>? = null

    private val options: Options = Options.of("id", "is_deleted")

    private val intAdapter: JsonAdapter<Int> =

        moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =

        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDeleted")
    override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").append("LabelUpdateReq").append(')') }

    override fun fromJson(reader: JsonReader): LabelUpdateReq {
        var id: Int? = null
        var isDeleted: Boolean? = null
        // A cleared bit marks a property read from JSON; set bits fall back to the constructor default
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key, which is
            // skipped along with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for id fails at once; an absent id is reported only after the whole
                // object has been read.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(

                    "id", "id", reader
                )

                1 -> {
                    isDeleted = nullableBooleanAdapter.fromJson(reader)
                    // Bit 1 matches index 1 in options: -1 with 0x2 cleared is -3, the value
                    // tested below.
                    mask = mask and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // -3 means is_deleted was present, so every argument is known and the plain constructor
        // suffices.
        if (mask == -3) {
            return LabelUpdateReq(
                id = id ?: throw Util.missingProperty(
                    "id", "id", reader
                ),
                isDeleted = isDeleted
            )
        }
        // The signature is id, isDeleted, the mask and a marker. A set bit makes the constructor
        // use its own default for is_deleted instead of the null passed here.
        val localConstructor = this.constructorRef ?: LabelUpdateReq::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty(
                "id", "id", reader
            ),
            isDeleted,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, req: LabelUpdateReq?) {
        if (req == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, req.id)
        writer.name("is_deleted")
        nullableBooleanAdapter.toJson(writer, req.isDeleted)
        writer.endObject()
    }

}
