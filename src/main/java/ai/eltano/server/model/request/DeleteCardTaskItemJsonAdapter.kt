/*
 * Converts between JSON objects and DeleteCardTaskItem, whose only key is id. With no default
 * parameters there is no bitmask or reflective constructor: fromJson reads id, skips any other
 * key, and calls the constructor directly.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeleteCardTaskItemJsonAdapter(moshi: Moshi) :
  JsonAdapter<DeleteCardTaskItem>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DeleteCardTaskItem").append(')')
    }

    override fun fromJson(reader: JsonReader): DeleteCardTaskItem {
        var id: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for id throws here; a later id key overwrites an earlier one.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
            }
        }
        reader.endObject()
        // If the id key never appeared, missingProperty throws instead of building an item.
        return DeleteCardTaskItem(
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeleteCardTaskItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // id is a non-null Int, so the key is always written with a number.
        intAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
