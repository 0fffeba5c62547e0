/*
 * Converts BindSpeakerReq to and from a JSON object with the required integer keys speaker_id and
 * speaker_version. fromJson maps them to speakerId and speakerVersion, skipping other keys, and
 * checks after endObject that both were read. toJson writes them back under the snake_case names.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes BindSpeakerReq under the JSON names of its properties; a required key that is
 * absent or null throws, and unknown keys are skipped.
 */
class BindSpeakerReqJsonAdapter(moshi: Moshi) : JsonAdapter<BindSpeakerReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("speaker_id", "speaker_version")

    /**
     * The boxed Integer type lets this adapter return null for a JSON null, which the branches
     * turn into errors; both keys share it.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "speakerId")

    override fun toString(): String = "GeneratedJsonAdapter(BindSpeakerReq)"

    override fun fromJson(reader: JsonReader): BindSpeakerReq {
        var speakerId: Int? = null
        var speakerVersion: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each error carries both the Kotlin name and the JSON name, for example speakerId
                // and speaker_id.
                0 -> speakerId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("speakerId", "speaker_id", reader)
                1 -> speakerVersion = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("speakerVersion", "speaker_version", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"speaker_id":7,"speaker_version":2} gives BindSpeakerReq(7, 2), while
        // {"speaker_version":2} throws missingProperty for speakerId.
        return BindSpeakerReq(
            speakerId = speakerId ?: throw Util.missingProperty("speakerId", "speaker_id", reader),
            speakerVersion = speakerVersion ?: throw Util.missingProperty("speakerVersion", "speaker_version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BindSpeakerReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("speaker_id")
        intAdapter.toJson(writer, value_.speakerId)
        writer.name("speaker_version")
        intAdapter.toJson(writer, value_.speakerVersion)
        writer.endObject()
    }
}
