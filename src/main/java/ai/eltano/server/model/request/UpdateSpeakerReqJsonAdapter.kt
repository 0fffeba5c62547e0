/*
 * Reads and writes UpdateSpeakerReq as a JSON object with one required "name" string. With no
 * defaultable parameter, fromJson needs no mask or reflective constructor and calls the
 * constructor directly.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateSpeakerReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateSpeakerReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(UpdateSpeakerReq)"

    override fun fromJson(reader: JsonReader): UpdateSpeakerReq {
        reader.beginObject()
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for name throws at once; a repeated key keeps the last value.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object lacking "name" throws here, only after the whole object, including unknown
        // keys, has been consumed.
        return UpdateSpeakerReq(
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    /**
     * The output always has exactly one key, name.
     */
    override fun toJson(writer: JsonWriter, value_: UpdateSpeakerReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)

        writer.endObject()
    }
}
