/*
 * Converts SpeakerSelfOperationReq to and from JSON with Moshi. The operation value is read and
 * written through the adapter Moshi supplies for SpeakerOperation, so that nested object follows
 * its own rules. With no defaulted properties, reading needs no mask and always calls the primary
 * constructor.
 */
package ai.eltano.server.model.request

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SpeakerSelfOperationReqJsonAdapter(moshi: Moshi) : JsonAdapter<SpeakerSelfOperationReq>() {
    private val options = JsonReader.Options.of("speaker_id", "operation")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "speakerId")
    private val speakerOperationAdapter = moshi.adapter<SpeakerOperation>(SpeakerOperation::class.java, emptySet(), "operation")

    /**
     * 45 is the character count of the label string.
     */
    override fun toString(): String = ComponentHelper.buildWithCapacity(45, "GeneratedJsonAdapter(SpeakerSelfOperationReq)")

    override fun fromJson(reader: JsonReader): SpeakerSelfOperationReq {
        var speakerId: Int? = null
        var operation: SpeakerOperation? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // Here speaker_id is a JSON number, unlike the string speaker_id inside the nested
                // operation. A null throws immediately.
                0 -> speakerId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("speakerId", "speaker_id", reader)
                1 -> operation = speakerOperationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operation", "operation", reader)
            }
        }
        reader.endObject()
        // A key never seen leaves its local null and throws missingProperty, with speaker_id
        // checked first.
        return SpeakerSelfOperationReq(
            speakerId ?: throw Util.missingProperty("speakerId", "speaker_id", reader),
            operation ?: throw Util.missingProperty("operation", "operation", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SpeakerSelfOperationReq?) {
        // Null input is rejected rather than written.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("speaker_id"); intAdapter.toJson(writer, value.speakerId)
        writer.name("operation"); speakerOperationAdapter.toJson(writer, value.operation)
        writer.endObject()
    }
}
