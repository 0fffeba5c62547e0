/*
 * Converts ImageUri to and from a JSON object with keys "uri" and "timestamp", using a Moshi
 * String adapter for the first and a Long adapter for the second. fromJson scans the keys into
 * nullable locals and builds the object only after the closing brace, and toJson writes uri then
 * timestamp.
 */
package ai.eltano.service.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class ImageUriJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImageUri>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "timestamp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "uri"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "timestamp"
    )

    override fun fromJson(reader: JsonReader): ImageUri {
        var uri: String? = null
        var timestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "uri" and 1 is "timestamp", matching options, and -1 means any other key.
            val selected = reader.selectName(options)
            if (selected != -1) {
                when (selected) {
                    // An explicit JSON null, as in {"uri":null}, throws at once rather than
                    // counting as absent.
                    0 -> uri =
                        stringAdapter.fromJson(reader) ?: throw unexpectedNull("uri", "uri", reader)

                    1 -> timestamp =
                        longAdapter.fromJson(reader)
                            ?: throw unexpectedNull("timestamp", "timestamp", reader)

                    else -> {}
                }
            } else {
                // Extra keys and their values are skipped, so additional fields in the input do
                // not break reading.
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // A missing key throws here, and for a repeated key the last value read wins.
        return ImageUri(uri = uri ?: throw missingProperty(
            "uri",
            "uri",
            reader
        ), timestamp = timestamp ?: throw missingProperty("timestamp", "timestamp", reader))
    }

    override fun toJson(
        writer: JsonWriter,
        `value`: ImageUri?,
    ) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        stringAdapter.toJson(writer, `value`.uri)
        writer.name("timestamp")
        longAdapter.toJson(writer, `value`.timestamp)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ImageUri").append(')')
    }
}
