/*
 * Converts a paginated response object with code, msg, pagination and data keys to and from
 * PaginatedResult<T>. The data adapter is built from the caller's single type argument, so the
 * payload type is chosen where the adapter is requested. fromJson collects the keys in any order
 * into nullable locals and builds the result only after the object closes. toJson always writes
 * all four keys in a fixed order.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Type

class PaginatedResultJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<PaginatedResult<T>>() {

    init {
        // Moshi passes the type arguments of the requested PaginatedResult here, so
        // PaginatedResult<List<X>> yields one element, List<X>; any other count fails with
        // IllegalArgumentException.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }
    
    /**
     * Positions must match the when branches in fromJson: selectName gives 0 for code through 3
     * for data, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "pagination", "data")
    
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "code")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "msg")
    private val paginationInfoAdapter = moshi.adapter<PaginationInfo>(PaginationInfo::class.java, emptySet(), "pagination")
    private val tNullableAnyAdapter = moshi.adapter<T>(
        types[0], 
        emptySet(), 
        "data"
    )
    
    override fun fromJson(reader: JsonReader): PaginatedResult<T> {
        var code: Int? = null
        var msg: String? = null
        var pagination: PaginationInfo? = null
        var data: T? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any known key throws at once; a repeated key simply overwrites
                // the earlier value.
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg", reader)
                2 -> pagination = paginationInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pagination", "pagination", reader)
                3 -> data = tNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown keys are consumed name and value so that parsing continues past
                    // them.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // A local that is still null means its key never appeared, which throws naming both
        // property and JSON key.
        return PaginatedResult(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
            pagination = pagination ?: throw Util.missingProperty("pagination", "pagination", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }
    
    override fun toJson(writer: JsonWriter, value_: PaginatedResult<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("pagination")
        paginationInfoAdapter.toJson(writer, value_.pagination)
        writer.name("data")
        tNullableAnyAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
    
    /**
     * Capacity 37 is the label's exact length: 21 characters of prefix with its parenthesis, 15
     * for PaginatedResult, 1 for ')'.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PaginatedResult").append(')')
    }
}
