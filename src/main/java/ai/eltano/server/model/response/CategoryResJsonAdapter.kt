/*
 * Converts a JSON object with keys "code", "data" and "msg" to and from CategoryRes, using one
 * nested adapter per field type taken from the Moshi instance given to the constructor. fromJson
 * reads the keys in any order and matches each against the options table. It passes each value to
 * the matching nested adapter and builds CategoryRes only after the closing brace, so every key
 * must appear with a non-null value. toJson writes the three keys in a fixed order, whatever order
 * they were read in.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class CategoryResJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryRes>() {
    /**
     * The position in this list is the index selectName returns below: "code" is 0, "data" is 1,
     * "msg" is 2, and any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "msg")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "code")

    private val listOfCategoryAdapter: JsonAdapter<List<Category>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
            emptySet(), "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "msg")

    override fun toString(): String = ComponentHelper.buildWithCapacity(33,"GeneratedJsonAdapter(CategoryRes)")

    override fun fromJson(reader: JsonReader): CategoryRes {
        var code: Int? = null
        var data_: List<Category>? = null
        var msg: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order, e.g. {"msg":"ok","code":0,"data":[]} selects 2, 0, 1; a
            // repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    code = intAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }
                1 -> {
                    data_ = listOfCategoryAdapter.fromJson(reader)
                    if (data_ == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
                2 -> {
                    msg = stringAdapter.fromJson(reader)
                    if (msg == null) {
                        throw Util.unexpectedNull("msg", "msg", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its variable null, so construction fails here; code,
        // data and msg are checked in that order and the first missing one is reported.
        return CategoryRes(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                data = data_ ?: throw Util.missingProperty("data_", "data", reader),
                msg = msg ?: throw Util.missingProperty("msg", "msg", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CategoryRes?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in " +
                ".nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("data")
        listOfCategoryAdapter.toJson(writer, value.data)
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.endObject()
    }
}
