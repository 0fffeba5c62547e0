/*
 * Converts LabelTaskReq to and from JSON objects with keys id and is_deleted. fromJson requires id
 * and rejects both an explicit null and an absent key. It tracks only whether is_deleted appeared,
 * since that is the only property with a default. If it appeared, the ordinary constructor is
 * used; if not, a default-argument constructor found by reflection and cached in constructorRef
 * fills in the default.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class LabelTaskReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<LabelTaskReq>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "is_deleted")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java, emptySet(),
            "id")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDeleted")

    @Volatile
    private var constructorRef: Constructor<LabelTaskReq>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(LabelTaskReq)"
    }

    override fun fromJson(reader: JsonReader): LabelTaskReq {
        var id: Int? = null
        var isDeleted: Boolean? = null
        // Bit 1 stands for is_deleted, its parameter position; id has no default, so reading it
        // never touches the mask.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id =
                    intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> {
                    isDeleted = nullableBooleanAdapter.fromJson(reader)
                    // 0xfffffffd is -1 with bit 1 cleared, recorded even when the value is JSON
                    // null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // For {"id":5,"is_deleted":true} the mask is 0xfffffffd and the direct call runs; for
        // {"id":5} it stays -1 and the else branch passes -1, so isDeleted takes its null default.
        if (mask0 == 0xfffffffd.toInt()) {
            return LabelTaskReq(
                id = id ?: throw missingProperty("id", "id", reader),
                isDeleted = isDeleted
            )
        } else {
            // Parameter types are the primitive int id and the boxed Boolean, then the int mask
            // and the marker type; the marker argument is passed as null.
            val localConstructor: Constructor<LabelTaskReq> =
                this.constructorRef ?:
                LabelTaskReq::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                id ?: throw missingProperty("id", "id", reader),
                isDeleted,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LabelTaskReq?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in " +
                        ".nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("is_deleted")
        nullableBooleanAdapter.toJson(writer, value_.isDeleted)
        writer.endObject()
    }
}
