/*
 * Converts between LabelInfo and a JSON object with the optional keys id and name. fromJson walks
 * the object key by key through the Options table, hands each matched value to the adapter for its
 * type, and builds the object from whatever it saw. toJson writes both keys in a fixed order, id
 * first.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes LabelInfo under the JSON names of its properties; a required key that is
 * absent or null throws, and unknown keys are skipped.
 */
class LabelInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LabelInfo>() {
    /**
     * selectName returns a key's position in this list, so the when branches 0 and 1 in fromJson
     * must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(LabelInfo)"

    override fun fromJson(reader: JsonReader): LabelInfo {
        var id: Int? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and an absent key leaves the local
                // null, which matches the constructor defaults.
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // When selectName returns -1 it leaves the unknown name unread, so the name is
                    // skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LabelInfo(
            id = id,
            name = name
        )
    }

    override fun toJson(writer: JsonWriter, value_: LabelInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
