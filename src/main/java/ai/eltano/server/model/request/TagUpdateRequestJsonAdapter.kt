/*
 * Maps JSON objects with the keys name, color, is_pass_model and rule to TagUpdateRequest and
 * back. fromJson reads values through per-type Moshi adapters and throws when color or
 * is_pass_model is null or absent. It records in a mask whether name and rule were sent. If both
 * were, the normal constructor is called; otherwise a reflected defaults constructor, cached in
 * constructorRef, supplies the missing defaults. toJson writes all four keys in the same order.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

/**
 * Generated Json adapter for TagUpdateRequest.
 */
class TagUpdateRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TagUpdateRequest>() {
    /**
     * The position in this list is the index that selectName returns and that the when in fromJson
     * switches on.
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

    /**
     * This is a non-null Boolean adapter, so a JSON null for is_pass_model is rejected rather than
     * stored.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.java,
        emptySet(),
        "isPassModel",
    )

    @Volatile
    private var constructorRef: Constructor<TagUpdateRequest>? = null

    /**
     * 38 is the exact length of "GeneratedJsonAdapter(TagUpdateRequest)": 21 + 16 + 1.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TagUpdateRequest").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): TagUpdateRequest {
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
                    // Clearing bit 0 on an explicit null keeps that null; only an absent name gets
                    // the default "" from TagUpdateRequest.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> color = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("color", "color", reader)
                // Like color, is_pass_model has no mask bit because its parameter has no default.
                2 -> isPassModel = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isPassModel", "is_pass_model", reader)
                3 -> {
                    rule = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF6 has bits 0 and 3 cleared, meaning name and rule both arrived. A body with
        // name but without rule leaves bit 3 set, giving mask 0xFFFFFFFE, so it goes to the
        // defaults constructor.
        return if (mask == 0xFFFFFFF6.toInt()) {
            TagUpdateRequest(
                name = name,
                color = color ?: throw Util.missingProperty("color", "color", reader),
                isPassModel = isPassModel
                    ?: throw Util.missingProperty("isPassModel", "is_pass_model", reader),
                rule = rule,
            )
        } else {
            // The reflected signature uses a primitive boolean for isPassModel, matching its
            // non-null type, followed by the mask and the marker parameter.
            val localConstructor: Constructor<TagUpdateRequest> = constructorRef
                ?: TagUpdateRequest::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                name,
                color ?: throw Util.missingProperty("color", "color", reader),
                isPassModel
                    ?: throw Util.missingProperty("isPassModel", "is_pass_model", reader),
                rule,
                mask,
                null,
            )
        }
    }

    /**
     * Fields are written in declaration order. isPassModel is always a concrete boolean, while a
     * null name or rule follows the writer's setting for nulls.
     */
    override fun toJson(writer: JsonWriter, value_: TagUpdateRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("color")
        stringAdapter.toJson(writer, value_.color)

        writer.name("is_pass_model")
        booleanAdapter.toJson(writer, value_.isPassModel)

        writer.name("rule")
        nullableStringAdapter.toJson(writer, value_.rule)

        writer.endObject()
    }
}
