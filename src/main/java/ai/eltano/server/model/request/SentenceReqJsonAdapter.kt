/*
 * Converts SentenceReq to and from JSON with Moshi, mapping each snake_case key to its property.
 * Reading gathers values in locals and fails on a missing or null required value. It also records
 * in a bit mask which defaulted properties appeared, and the mask decides between the plain
 * constructor and a reflective defaults constructor that is looked up once and cached. Writing
 * emits all six keys in a fixed order. The inner adapters come from the Moshi instance when this
 * adapter is built.
 */
package ai.eltano.server.model.request

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class SentenceReqJsonAdapter(moshi: Moshi) : JsonAdapter<SentenceReq>() {
    /**
     * The position of each name here is what selectName returns and what the when branches below
     * match on, so this order must stay in step with those branches.
     */
    private val options = JsonReader.Options.of("start_time", "end_time", "text", "detected_speaker_label", "original_detected_speaker_label", "speaker_id")
    private val doubleAdapter = moshi.adapter<Double>(Double::class.java, emptySet(), "startTime")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "text")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "detectedSpeakerLabel")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "speakerId")

    /**
     * 33 is the character count of the label string.
     */
    override fun toString(): String = ComponentHelper.buildWithCapacity(33, "GeneratedJsonAdapter(SentenceReq)")

    override fun fromJson(reader: JsonReader): SentenceReq {
        var startTime: Double? = null
        var endTime: Double? = null
        var text: String? = null
        var detectedSpeakerLabel = 0
        var originalDetectedSpeakerLabel = 0
        var speakerId: String? = null
        // All bits start set. Reading a defaulted property clears its bit: 8 for
        // detectedSpeakerLabel, 16 for originalDetectedSpeakerLabel and 32 for speakerId, matching
        // their parameter positions 3, 4 and 5.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options give -1 and are skipped together with their values, so unknown
            // fields are ignored.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null for a required number or text throws at once, before the object
                // ends. An absent key is only caught at construction.
                0 -> startTime = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "start_time", reader)
                1 -> endTime = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "end_time", reader)
                2 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                3 -> {
                    detectedSpeakerLabel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detectedSpeakerLabel", "detected_speaker_label", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    originalDetectedSpeakerLabel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalDetectedSpeakerLabel", "original_detected_speaker_label", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    // An explicit null for speaker_id is accepted and still counts as present, so
                    // it clears bit 32.
                    speakerId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
            }
        }
        reader.endObject()
        // -57: every property with a default value was read, so the primary constructor suffices
        return if (mask == -57) {
            SentenceReq(
                startTime ?: throw Util.missingProperty("startTime", "start_time", reader),
                endTime ?: throw Util.missingProperty("endTime", "end_time", reader),
                text ?: throw Util.missingProperty("text", "text", reader),
                detectedSpeakerLabel, originalDetectedSpeakerLabel, speakerId,
            )
        } else {
            // Example: a body that carries both labels but no speaker_id clears 8 and 16, giving
            // mask -25. Bit 32 stays set, so this constructor fills speakerId with its default.
            // The constructor takes the six properties, then the mask, then the marker. It is
            // looked up on first need and stored in constructorRef.
            val localConstructor: Constructor<SentenceReq> = constructorRef ?: SentenceReq::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The trailing null is passed for the marker parameter.
            localConstructor.newInstance(
                startTime ?: throw Util.missingProperty("startTime", "start_time", reader),
                endTime ?: throw Util.missingProperty("endTime", "end_time", reader),
                text ?: throw Util.missingProperty("text", "text", reader),
                detectedSpeakerLabel, originalDetectedSpeakerLabel, speakerId, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SentenceReq?) {
        // Null input is rejected. Callers that need to write null must wrap the adapter as the
        // message says.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("start_time"); doubleAdapter.toJson(writer, value.startTime)
        writer.name("end_time"); doubleAdapter.toJson(writer, value.endTime)
        writer.name("text"); stringAdapter.toJson(writer, value.text)
        writer.name("detected_speaker_label"); intAdapter.toJson(writer, value.detectedSpeakerLabel)
        writer.name("original_detected_speaker_label"); intAdapter.toJson(writer, value.originalDetectedSpeakerLabel)
        // The speaker_id name is always written, and a null value is handed to the nullable
        // adapter.
        writer.name("speaker_id"); nullableStringAdapter.toJson(writer, value.speakerId)
        writer.endObject()
    }

    /**
     * Volatile lets a constructor cached by one thread be seen by the others. Threads that race
     * before it is set may each look it up.
     */
    @Volatile private var constructorRef: Constructor<SentenceReq>? = null
}
