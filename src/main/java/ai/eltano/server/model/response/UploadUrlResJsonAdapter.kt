/*
 * Converts UploadUrlRes to and from a JSON object with the keys "url" and "audio_id". fromJson
 * reads the object once and matches each key by its index in options. Both values are required: an
 * explicit null fails at once, while a missing key fails only after the whole object has been
 * read. toJson rejects a null value and writes both keys in the same order every time.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class UploadUrlResJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UploadUrlRes>() {
    /**
     * Index 0 is "url" and index 1 is "audio_id", and the branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "audio_id")
    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")
    
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "audioId")
    
    override fun toString(): String {
        return buildString(34) { append("GeneratedJsonAdapter(UploadUrlRes)") }
    }
    
    override fun fromJson(reader: JsonReader): UploadUrlRes? {
        var url: String? = null
        var audioId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
                1 -> {
                    audioId = intAdapter.fromJson(reader)
                    if (audioId == null) {
                        throw Util.unexpectedNull("audioId", "audio_id", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This runs after endObject, so every key has already been seen; if a key appears twice,
        // its last value is kept.
        return UploadUrlRes(
                url = url ?: throw Util.missingProperty("url", "url", reader),
                audioId = audioId ?: throw Util.missingProperty("audioId", "audio_id", reader))
    }
    
    override fun toJson(writer: JsonWriter, `value`: UploadUrlRes?) {
        // A null value is refused here rather than written as JSON null, so callers who need null
        // output must wrap this adapter with nullSafe.
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, `value`.url)
        writer.name("audio_id")
        intAdapter.toJson(writer, `value`.audioId)
        writer.endObject()
    }
}
