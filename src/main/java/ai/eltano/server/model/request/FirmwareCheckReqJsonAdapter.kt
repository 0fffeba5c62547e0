/*
 * Converts FirmwareCheckReq to and from a JSON object with keys name and version, reading and
 * writing both through one shared String adapter. fromJson skips unknown keys and keeps the last
 * value of a repeated key. It builds the object only after the closing brace, so each field must
 * be present and non-null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class FirmwareCheckReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<FirmwareCheckReq>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "version")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "name"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(FirmwareCheckReq)"
    }

    override fun fromJson(reader: JsonReader): FirmwareCheckReq {
        var name: String? = null
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key given as JSON null fails here with unexpectedNull, before the object ends.
                0 -> name =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "name",
                        "name", reader
                    )
                1 -> version =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "version", "version", reader)
            }
        }
        reader.endObject()
        // A key that never appeared fails with missingProperty; name is checked before version.
        @Suppress("UNCHECKED_CAST")
        return FirmwareCheckReq(
            name = name ?: throw missingProperty("name", "name", reader),
            version = version ?: throw missingProperty("version",
                "version", reader)
        )
    }

    /**
     * Writes name before version; a null value_ is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: FirmwareCheckReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
