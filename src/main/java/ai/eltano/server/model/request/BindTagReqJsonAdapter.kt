/*
 * Converts BindTagReq to and from a JSON object whose single required key, tag_id_list, holds an
 * array of integers. fromJson delegates the array to a list adapter and skips other keys. toJson
 * writes the list under the same key.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes BindTagReq under the JSON names of its properties; a required key that is
 * absent or null throws, and unknown keys are skipped.
 */
class BindTagReqJsonAdapter(moshi: Moshi) : JsonAdapter<BindTagReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tag_id_list")

    /**
     * The parameterized type List of Integer makes Moshi supply a collection adapter that reads
     * the JSON array element by element.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "tagIdList")

    override fun toString(): String = "GeneratedJsonAdapter(BindTagReq)"

    override fun fromJson(reader: JsonReader): BindTagReq {
        var tagIdList: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted and gives an empty list; only a null or absent key
                // fails.
                0 -> tagIdList = listOfIntAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tagIdList", "tag_id_list", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"tag_id_list":[3,5]} gives a tagIdList of [3, 5].
        return BindTagReq(
            tagIdList = tagIdList ?: throw Util.missingProperty("tagIdList", "tag_id_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BindTagReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag_id_list")
        listOfIntAdapter.toJson(writer, value_.tagIdList)
        writer.endObject()
    }
}
