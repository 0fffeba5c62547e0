/*
 * Converts CreateSpeakerReq to and from a JSON object whose only key is name, using a String
 * adapter from Moshi. Writing rejects a null value. Reading skips unknown keys and requires name
 * to be both present and non-null.
 */
package ai.eltano.server.model.request

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

class CreateSpeakerReqJsonAdapter(moshi: Moshi) : JsonAdapter<CreateSpeakerReq>() {

    private val options = Options.of("name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun toJson(writer: JsonWriter, value: CreateSpeakerReq?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String =
        ComposeUtils.buildWithCapacity(38, "GeneratedJsonAdapter(CreateSpeakerReq)")

    override fun fromJson(reader: JsonReader): CreateSpeakerReq {
        reader.beginObject()

        var name: String? = null
        while (reader.hasNext()) {
            // selectName yields 0 for name and -1 for any other key, which is skipped together
            // with its value; if name repeats, the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    name = value
                    continue
                }
            }
        }

        reader.endObject()
        // Whether the key was absent is only known after the whole object is read, so
        // missingProperty is thrown here rather than inside the loop.
        val resolvedName = name ?: throw Util.missingProperty("name", "name", reader)
        return CreateSpeakerReq(resolvedName)
    }
}
