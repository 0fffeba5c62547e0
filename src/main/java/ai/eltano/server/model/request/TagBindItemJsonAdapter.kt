/*
 * Converts TagBindItem to and from a JSON object with the keys id and is_deleted. fromJson
 * requires id and rejects both a null and a missing value. It tracks in mask0 whether is_deleted
 * appeared so that it can pick the plain constructor or the cached reflective defaults
 * constructor. toJson writes id and then is_deleted, and throws on a null value.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

public class TagBindItemJsonAdapter(moshi: Moshi) : JsonAdapter<TagBindItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "is_deleted")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDeleted")

    @Volatile
    private var constructorRef: Constructor<TagBindItem>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter").append('(').append("TagBindItem").append(')')
    }

    override fun fromJson(reader: JsonReader): TagBindItem {
        // Kept nullable so that a missing id can be told apart from any real value, including 0.
        var id0: Int? = null
        var isDeleted1: Boolean? = null
        // Only bit 1 (isDeleted) is ever cleared, because id has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for id is rejected here, while an absent id is caught when the
                    // object is built; a repeated key keeps the last value.
                    val fromJson = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                    id0 = fromJson
                }

                1 -> {
                    isDeleted1 = nullableBooleanAdapter.fromJson(reader)
                    // -3 clears bit 1; for example, {"id":5,"is_deleted":true} ends with mask0 at
                    // -3 and takes the direct constructor.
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
            TagBindItem(
                id = id0 ?: throw missingProperty("id", "id", reader),
                isDeleted = isDeleted1
            )
        } else {
            // The parameter types must match the defaults constructor exactly: a primitive int for
            // id, a boxed Boolean for isDeleted, then the int mask and the marker, which is passed
            // as null.
            val localConstructor = constructorRef ?: TagBindItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also {
                    constructorRef = it
                }
            localConstructor.newInstance(
                id0 ?: throw missingProperty("id", "id", reader),
                isDeleted1,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TagBindItem?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("is_deleted")
        nullableBooleanAdapter.toJson(writer, value.isDeleted)
        writer.endObject()
    }
}
