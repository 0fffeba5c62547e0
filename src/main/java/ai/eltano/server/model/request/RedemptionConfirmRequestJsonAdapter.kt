/*
 * Reads and writes RedemptionConfirmRequest as a JSON object with one required string under
 * "code", skipping any other keys on read.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RedemptionConfirmRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RedemptionConfirmRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "code")

    /**
     * Capacity 46 is the exact result length: 21 prefix characters, 24 for the type name and one
     * for the parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(")
        append("RedemptionConfirmRequest")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RedemptionConfirmRequest {
        reader.beginObject()
        var code: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for code fails here through unexpectedNull instead of
                    // producing an object.
                    code = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("code", "code", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If code never appeared, missingProperty throws only after the object is closed; if the
        // key is repeated, the last value wins.
        return RedemptionConfirmRequest(code = code ?: throw Util.missingProperty("code", "code", reader))
    }

    /**
     * Throws on a null value instead of writing JSON null, so nullable use needs the nullSafe
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: RedemptionConfirmRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
