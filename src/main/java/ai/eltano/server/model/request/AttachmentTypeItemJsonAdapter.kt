/*
 * Converts AttachmentTypeItem to and from a JSON object with two required strings, type and
 * format. fromJson records each value as its key appears, skips unknown keys, and checks after
 * endObject that both were seen. toJson writes type and then format.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes AttachmentTypeItem under the JSON names of its properties; a required key that is
 * absent or null throws, and unknown keys are skipped.
 */
class AttachmentTypeItemJsonAdapter(moshi: Moshi) : JsonAdapter<AttachmentTypeItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "format")

    /**
     * One String adapter serves both keys; it can still return null for a JSON null, which the
     * branches catch.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    override fun toString(): String = "GeneratedJsonAdapter(AttachmentTypeItem)"

    override fun fromJson(reader: JsonReader): AttachmentTypeItem {
        var type: String? = null
        var format: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value fails immediately with unexpectedNull, naming the key.
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> format = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("format", "format", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"type":"image","format":"jpg","size":3} yields type image and format jpg
        // with size skipped, while {"format":"jpg"} throws missingProperty for type.
        return AttachmentTypeItem(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            format = format ?: throw Util.missingProperty("format", "format", reader)
        )
    }

    /**
     * Only a null item throws here; both properties are non-null by type.
     */
    override fun toJson(writer: JsonWriter, value_: AttachmentTypeItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("format")
        stringAdapter.toJson(writer, value_.format)
        writer.endObject()
    }
}
