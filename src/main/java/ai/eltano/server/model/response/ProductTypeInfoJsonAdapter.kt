/*
 * Maps ProductTypeInfo to and from a JSON object with an integer id and a string name, both
 * required. Writing emits id, then name. Reading accepts the keys in either order, ignores other
 * keys, and throws if either key is missing or null.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class ProductTypeInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductTypeInfo>() {
    /**
     * Index 0 (id) and index 1 (name) select the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    override fun toJson(writer: JsonWriter, value_: ProductTypeInfo?) {
	    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * Capacity 37 is the label length: 21 characters for the prefix, 15 for the type name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
	    append("GeneratedJsonAdapter(")
	    append("ProductTypeInfo")
	    append(')')
    }

    override fun fromJson(reader: JsonReader): ProductTypeInfo {
        reader.beginObject()
        var id: Int? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id": 3, "extra": true} skips extra, then fails here because name was never
        // set.
        return ProductTypeInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
        )
    }
}
