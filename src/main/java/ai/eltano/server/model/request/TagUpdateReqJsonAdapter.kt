/*
 * Maps JSON objects with the keys id and is_deleted to TagUpdateReq and back. fromJson requires id
 * and uses a one-bit mask to track whether is_deleted arrived. If it did, the normal constructor
 * is used; otherwise a reflected defaults constructor, cached in constructorRef, fills in the
 * default. toJson always writes both keys.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

/**
 * Generated Json adapter for TagUpdateReq.
 */
class TagUpdateReqJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TagUpdateReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "is_deleted")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "id",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(),
        "isDeleted",
    )

    @Volatile
    private var constructorRef: Constructor<TagUpdateReq>? = null

    /**
     * 34 = 21 for "GeneratedJsonAdapter(" + 12 for "TagUpdateReq" + 1 for ")".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TagUpdateReq").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): TagUpdateReq {
        var id: Int? = null
        var isDeleted: Boolean? = null
        // A cleared bit tells the defaults constructor that the parameter was read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null id throws here, and an absent id throws missingProperty after the
                // loop, so id needs no mask bit.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    isDeleted = nullableBooleanAdapter.fromJson(reader)
                    // Clears bit 1, which matches isDeleted's parameter position; an explicit null
                    // still counts as present.
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFD means only bit 1 was cleared, that is, is_deleted was sent. A body such as
        // {"id":3} keeps mask at -1 and takes the defaults path, giving isDeleted = null.
        return if (mask == 0xFFFFFFFD.toInt()) {
            TagUpdateReq(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                isDeleted = isDeleted,
            )
        } else {
            val localConstructor: Constructor<TagUpdateReq> = constructorRef
                ?: TagUpdateReq::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The arguments follow the reflected signature: id, isDeleted, mask, then null for the
            // marker parameter.
            localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
                isDeleted,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TagUpdateReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("is_deleted")
        nullableBooleanAdapter.toJson(writer, value_.isDeleted)

        writer.endObject()
    }
}
