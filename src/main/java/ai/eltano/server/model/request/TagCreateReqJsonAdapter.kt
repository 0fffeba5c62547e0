/*
 * Converts JSON objects with the keys name, color, is_pass_model and rule into TagCreateReq and
 * back, handing each value to a Moshi adapter that is built once in the constructor. While
 * reading, it records in a bit mask which optional keys arrived. It then calls either the plain
 * constructor or the Kotlin defaults constructor, which it finds by reflection once and caches.
 * Writing emits the four keys in a fixed order.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

/**
 * Generated Json adapter for TagCreateReq.
 */
class TagCreateReqJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TagCreateReq>() {
    /**
     * The position in this list is the index that selectName returns, and the when branches in
     * fromJson map those indexes 0 to 3 to fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "color", "is_pass_model", "rule")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "name",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "color",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(),
        "isPassModel",
    )

    @Volatile
    private var constructorRef: Constructor<TagCreateReq>? = null

    /**
     * The capacity 34 is the exact length of "GeneratedJsonAdapter(TagCreateReq)": 21 + 12 + 1.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TagCreateReq").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): TagCreateReq {
        var name: String? = null
        var color: String? = null
        var isPassModel: Boolean? = null
        var rule: String? = null
        // A cleared bit tells the defaults constructor that the parameter was read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Bit 0 is cleared even when the value is JSON null, so an explicit null
                    // replaces name's default instead of counting as absent.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                // color has no mask bit. A JSON null fails here at once, while an absent key fails
                // after the loop with missingProperty.
                1 -> color = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("color", "color", reader)
                2 -> {
                    isPassModel = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    rule = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                -1 -> {
                    // Unknown keys come back as -1 and are skipped along with their values; a
                    // repeated known key just overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF2 has bits 0, 2 and 3 cleared, so the direct constructor runs only when name,
        // is_pass_model and rule were all present. For example, a body with only color and name
        // leaves mask at 0xFFFFFFFE and takes the defaults path.
        return if (mask == 0xFFFFFFF2.toInt()) {
            TagCreateReq(
                name = name,
                color = color ?: throw Util.missingProperty("color", "color", reader),
                isPassModel = isPassModel,
                rule = rule,
            )
        } else {
            // The defaults constructor takes the four fields, then the mask, then a marker
            // argument; each parameter whose bit is still set gets its declared default instead of
            // the value passed.
            val localConstructor: Constructor<TagCreateReq> = constructorRef
                ?: TagCreateReq::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                name,
                color ?: throw Util.missingProperty("color", "color", reader),
                isPassModel,
                rule,
                mask,
                null,
            )
        }
    }

    /**
     * Null is rejected because this adapter is not null-safe; whether null fields appear in the
     * output depends on the writer's setting for serializing nulls.
     */
    override fun toJson(writer: JsonWriter, value_: TagCreateReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("color")
        stringAdapter.toJson(writer, value_.color)

        writer.name("is_pass_model")
        nullableBooleanAdapter.toJson(writer, value_.isPassModel)

        writer.name("rule")
        nullableStringAdapter.toJson(writer, value_.rule)

        writer.endObject()
    }
}
