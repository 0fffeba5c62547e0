/*
 * Converts the common response envelope between JSON and BaseResponse. fromJson reads the object
 * in one pass into local variables, choosing each by the index selectName returns, and builds the
 * value only after endObject. toJson writes all five keys in a fixed order. Of the five fields,
 * only code is non-nullable.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes BaseResponse under the JSON names of its properties; a required key that is
 * absent or null throws, and unknown keys are skipped.
 */
class BaseResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BaseResponse>() {
    /**
     * The position of each name here is its branch number in fromJson, so reordering or inserting
     * a name means renumbering the when branches; the JSON key data_type fills the dataType
     * property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "msg", "data_type", "data")

    /**
     * A boxed Int adapter returns null for a JSON null instead of failing, which lets fromJson
     * raise its own unexpectedNull error for code.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "dataType")
    /**
     * data is read untyped, so with Moshi's standard Object adapter it comes back as maps, lists,
     * strings, Double numbers or booleans for the caller to convert.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(BaseResponse)"

    override fun fromJson(reader: JsonReader): BaseResponse {
        var code: Int? = null
        var message: String? = null
        var msg: String? = null
        var dataType: Int? = null
        var data: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> message = nullableStringAdapter.fromJson(reader)
                2 -> msg = nullableStringAdapter.fromJson(reader)
                3 -> dataType = nullableIntAdapter.fromJson(reader)
                4 -> data = nullableAnyAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // code is checked only after the whole object is read: {"message":"x"} fails here with
        // missingProperty, while {"code":null} has already failed at its key with unexpectedNull.
        return BaseResponse(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            message = message,
            msg = msg,
            dataType = dataType,
            data = data
        )
    }

    override fun toJson(writer: JsonWriter, value_: BaseResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("data_type")
        nullableIntAdapter.toJson(writer, value_.dataType)
        writer.name("data")
        nullableAnyAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
