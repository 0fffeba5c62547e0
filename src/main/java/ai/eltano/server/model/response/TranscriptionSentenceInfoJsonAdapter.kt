/*
 * Converts TranscriptionSentenceInfo to and from JSON with Moshi. fromJson matches each key to an
 * index in options, hands the value to a shared nullable String, Double or Int adapter, and
 * records in a bitmask which keys appeared. The mask picks between the primary constructor and a
 * defaults constructor that is found by reflection and cached in constructorRef. toJson writes all
 * six keys in a fixed order.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TranscriptionSentenceInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TranscriptionSentenceInfo>() {
    @Volatile
    private var constructorRef: Constructor<TranscriptionSentenceInfo>? = null
    /**
     * Order matters: selectName returns the index of the matched name in this list, and the when
     * branches in fromJson depend on those indexes.
     */
    private val options: JsonReader.Options      = JsonReader.Options.of("text", "start_time", "end_time", "detected_speaker_label", "original_detected_speaker_label", "speaker_id")
    private val nullableStringAdapter: JsonAdapter<String?>             = moshi.adapter(String::class.java, emptySet(), "text")
    /**
     * Shared by startTime and endTime, as the String and Int adapters are each shared by two
     * properties.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?>             = moshi.adapter(Double::class.javaObjectType, emptySet(), "startTime")
    private val nullableIntAdapter: JsonAdapter<Int?>    = moshi.adapter(Int::class.javaObjectType, emptySet(), "detectedSpeakerLabel")

    // The capacity is the length of the returned name.
    override fun toString(): String = ComposeUtils.buildWithCapacity(0x2f, "GeneratedJsonAdapter(TranscriptionSentenceInfo)")

    override fun fromJson(reader: JsonReader): TranscriptionSentenceInfo {
        reader.beginObject()
        // Each cleared bit marks a property that was present in the JSON.
        var mask = -1
        var text: String? = null
        var startTime: Double? = null
        var endTime: Double? = null
        var detectedSpeakerLabel: Int? = null
        var originalDetectedSpeakerLabel: Int? = null
        var speakerId: String? = null
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit JSON null still clears the bit, so that null counts as a supplied
                // value rather than a default.
                0 -> { text = nullableStringAdapter.fromJson(reader); mask = mask and 1.inv() }
                1 -> { startTime = nullableDoubleAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { endTime = nullableDoubleAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { detectedSpeakerLabel = nullableIntAdapter.fromJson(reader); mask = mask and 8.inv() }
                4 -> { originalDetectedSpeakerLabel = nullableIntAdapter.fromJson(reader); mask = mask and 0x10.inv() }
                5 -> { speakerId = nullableStringAdapter.fromJson(reader); mask = mask and 0x20.inv() }
            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, meaning every key appeared, so the primary
        // constructor is called directly. For example, JSON with only text and start_time gives -1
        // and not 1 and not 2 = -4, which takes the reflective path below.
        if (mask == -64) {
            return TranscriptionSentenceInfo(text, startTime, endTime, detectedSpeakerLabel, originalDetectedSpeakerLabel, speakerId)
        }
        // Absent properties are filled in by the synthetic defaults constructor.
        val localConstructor = this.constructorRef ?: TranscriptionSentenceInfo::class.java.getDeclaredConstructor(
            String::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Each set bit in mask makes the constructor use that parameter's default, which is null
        // for every property here; the trailing null fills the marker parameter.
        return localConstructor.newInstance(text, startTime, endTime, detectedSpeakerLabel, originalDetectedSpeakerLabel, speakerId, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: TranscriptionSentenceInfo?) {
        // Null values are rejected; callers that need nullable output wrap this adapter with
        // nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("text"); nullableStringAdapter.toJson(writer, value.text)
        writer.name("start_time"); nullableDoubleAdapter.toJson(writer, value.startTime)
        writer.name("end_time"); nullableDoubleAdapter.toJson(writer, value.endTime)
        writer.name("detected_speaker_label"); nullableIntAdapter.toJson(writer, value.detectedSpeakerLabel)
        writer.name("original_detected_speaker_label"); nullableIntAdapter.toJson(writer, value.originalDetectedSpeakerLabel)
        writer.name("speaker_id"); nullableStringAdapter.toJson(writer, value.speakerId)
        writer.endObject()
    }
}
