/*
 * Reads and writes PaginationInfo as a JSON object with six snake_case keys, four integers and two
 * booleans. One int adapter serves all four integer fields and one boolean adapter serves both
 * flags, so each field's handling comes from its index in the options table. fromJson stores keys
 * as they arrive in any order, skips unknown ones, and only after the object closes checks that
 * every key was present. toJson writes all six keys in the same order as the options table and
 * refuses a null value.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class PaginationInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PaginationInfo>() {
    /**
     * Order fixes the indices used below: page is 0, is_previous is 5, and an unlisted key returns
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page", "total_pages", "total_count", "page_size", "is_next", "is_previous")
    /**
     * The field name passed here only labels errors; this one adapter decodes page, total_pages,
     * total_count and page_size alike.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "page")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isNext")
    
    override fun fromJson(reader: JsonReader): PaginationInfo {
        var page: Int? = null
        var totalPages: Int? = null
        var totalCount: Int? = null
        var pageSize: Int? = null
        var isNext: Boolean? = null
        var isPrevious: Boolean? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any key throws immediately rather than being recorded as absent;
                // if a key appears twice, the last value wins.
                0 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
                1 -> totalPages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPages", "total_pages", reader)
                2 -> totalCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCount", "total_count", reader)
                3 -> pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize", "page_size", reader)
                4 -> isNext = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNext", "is_next", reader)
                5 -> isPrevious = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPrevious", "is_previous", reader)
                -1 -> {
                    // Skipping both name and value keeps the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // Checks run in declaration order, so with several keys missing the error names the first
        // of them, page before total_pages.
        return PaginationInfo(
            page = page ?: throw Util.missingProperty("page", "page", reader),
            totalPages = totalPages ?: throw Util.missingProperty("totalPages", "total_pages", reader),
            totalCount = totalCount ?: throw Util.missingProperty("totalCount", "total_count", reader),
            pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
            isNext = isNext ?: throw Util.missingProperty("isNext", "is_next", reader),
            isPrevious = isPrevious ?: throw Util.missingProperty("isPrevious", "is_previous", reader)
        )
    }
    
    override fun toJson(writer: JsonWriter, value_: PaginationInfo?) {
        // Nulls must be handled by a nullSafe() wrapper; this adapter never emits JSON null for
        // the whole object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page")
        intAdapter.toJson(writer, value_.page)
        writer.name("total_pages")
        intAdapter.toJson(writer, value_.totalPages)
        writer.name("total_count")
        intAdapter.toJson(writer, value_.totalCount)
        writer.name("page_size")
        intAdapter.toJson(writer, value_.pageSize)
        writer.name("is_next")
        booleanAdapter.toJson(writer, value_.isNext)
        writer.name("is_previous")
        booleanAdapter.toJson(writer, value_.isPrevious)
        writer.endObject()
    }
    
    /**
     * Capacity 36 matches the label length: 21 prefix characters, 14 for PaginationInfo, 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PaginationInfo").append(')')
    }
}
