/*
 * Reads and writes PaginationInfo as a JSON object with the integer keys total_count, page,
 * page_size and total_pages. toJson writes the four keys in that order from the object's fields.
 * fromJson collects the keys in any order into nullable locals and skips unknown ones. It then
 * builds the object, throwing if any key is absent or holds null.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class PaginationInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<PaginationInfo>() {
    /**
     * Branch indices 0 to 3 in fromJson follow this order, so this list and the when must change
     * together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("total_count",
            "page",
            "page_size",
            "total_pages")

    /**
     * A single Int adapter serves all four fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "totalCount")

    override fun toJson(writer: JsonWriter, value_: PaginationInfo?) {
	    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("total_count")
        intAdapter.toJson(writer, value_.totalCount)
        writer.name("page")
        intAdapter.toJson(writer, value_.page)
        writer.name("page_size")
        intAdapter.toJson(writer, value_.pageSize)
        writer.name("total_pages")
        intAdapter.toJson(writer, value_.totalPages)
        writer.endObject()
    }

    /**
     * Capacity 36 matches the label: 21 characters for the prefix, 14 for the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
	    append("GeneratedJsonAdapter(")
	    append("PaginationInfo")
	    append(')')
    }

    override fun fromJson(reader: JsonReader): PaginationInfo {
        reader.beginObject()
        var totalCount: Int? = null
        var page: Int? = null
        var pageSize: Int? = null
        var totalPages: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A number that is not an exact Int, such as 2.5, fails inside the Int adapter. A
                // JSON null fails here with an error naming both the property and the JSON key.
                0 -> totalCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCount",
                    "total_count", reader)
                1 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page",
                    reader)
                2 -> pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
                    "page_size", reader)
                3 -> totalPages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPages",
                    "total_pages", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PaginationInfo(
            totalCount = totalCount ?: throw Util.missingProperty("totalCount", "total_count", reader),
            page = page ?: throw Util.missingProperty("page", "page", reader),
            pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
            totalPages = totalPages ?: throw Util.missingProperty("totalPages", "total_pages", reader),
        )
    }
}
