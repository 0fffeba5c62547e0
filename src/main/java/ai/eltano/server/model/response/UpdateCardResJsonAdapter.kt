package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UpdateCardResJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpdateCardRes>() {
    @Volatile
    private var constructorRef: Constructor<UpdateCardRes>? = null
    private val options: JsonReader.Options = JsonReader.Options.of("id", "todo_id_list")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "todoIdList")

    // The capacity is the length of the returned name.
    override fun toString(): String = ComposeUtils.buildWithCapacity(0x23, "GeneratedJsonAdapter(UpdateCardRes)")

    override fun fromJson(reader: JsonReader): UpdateCardRes {
        var id: Int? = null
        var todoIdList: List<Int>? = null
        // A cleared bit marks a property that was present in the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // id is required and non-null: a null decoded value throws unexpectedNull, and id
                // sets no mask bit because it has no default.
                0 -> if ((intAdapter.fromJson(reader)).also { id = it } == null) throw Util.unexpectedNull("id", "id", reader)
                1 -> { todoIdList = nullableListOfIntAdapter.fromJson(reader); mask = mask and 2.inv() }
            }
        }
        reader.endObject()
        if (mask == -3) {
            return UpdateCardRes(id = id ?: throw Util.missingProperty("id", "id", reader), todoIdList = todoIdList)
        }
        // An absent list is filled in by the synthetic defaults constructor.
        val localConstructor = this.constructorRef ?: UpdateCardRes::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader), todoIdList, mask, null)
    }

    override fun toJson(writer: JsonWriter, res: UpdateCardRes?) {
        // Null values are rejected; wrap this adapter with nullSafe() to write them.
        if (res == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, res.id)
        writer.name("todo_id_list"); nullableListOfIntAdapter.toJson(writer, res.todoIdList)
        writer.endObject()
    }
}
