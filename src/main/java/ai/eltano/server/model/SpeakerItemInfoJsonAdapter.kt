/*
 * Converts SpeakerItemInfo to and from a JSON object with five keys, using one delegate adapter
 * for nullable integers and one for nullable strings. Writing emits every key in a fixed order.
 * Reading makes one pass over the object, clears a mask bit for each known key it sees and skips
 * unknown keys. If all five keys appeared, the primary constructor is called directly. Otherwise
 * the cached default-arguments constructor takes the mask and fills in the absent properties.
 */
package ai.eltano.server.model

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SpeakerItemInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SpeakerItemInfo>() {
    /**
     * Index order is the contract with fromJson: key i selects branch i and clears mask bit i, so
     * a reorder must change all three together.
     */
    private val options: Options = Options.of(
        "id",
        "name",
        "detected_speaker_label",
        "original_detected_speaker_label",
        "speaker_id",
    )

    /**
     * Shared by id and both label fields; the boxed Integer type lets a JSON null become a Kotlin
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Resolved on the first partial object and shared across threads; a race only repeats the same
     * reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SpeakerItemInfo>? = null

    override fun toJson(writer: JsonWriter, value: SpeakerItemInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("detected_speaker_label")
        nullableIntAdapter.toJson(writer, value.detectedSpeakerLabel)
        writer.name("original_detected_speaker_label")
        nullableIntAdapter.toJson(writer, value.originalDetectedSpeakerLabel)
        writer.name("speaker_id")
        nullableStringAdapter.toJson(writer, value.speakerId)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SpeakerItemInfo {
        var id: Int? = null
        var name: String? = null
        var detectedSpeakerLabel: Int? = null
        var originalDetectedSpeakerLabel: Int? = null
        var speakerId: String? = null

        // Each bit left set marks a parameter that takes its default value.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // Bit 0 is cleared even when the JSON value is null, so an explicit null
                    // counts as supplied.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    detectedSpeakerLabel = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    originalDetectedSpeakerLabel = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    speakerId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                -1 -> {
                    // Name and value are consumed together, so the loop stays aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFE0 is -1 with the five low bits cleared, which means every key appeared. For
        // example, a body without speaker_id leaves bit 4 set, giving 0xFFFFFFF0 and the
        // reflective path.
        return if (mask == 0xFFFFFFE0.toInt()) {
            SpeakerItemInfo(
                id = id,
                name = name,
                detectedSpeakerLabel = detectedSpeakerLabel,
                originalDetectedSpeakerLabel = originalDetectedSpeakerLabel,
                speakerId = speakerId,
            )
        } else {
            // These are the synthetic constructor's parameters: the five properties, then the Int
            // mask and the marker type.
            val ctor = constructorRef ?: SpeakerItemInfo::class.java
                .getDeclaredConstructor(
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Each set bit in the mask makes this constructor use that parameter's declared
            // default instead of the passed value.
            ctor.newInstance(
                id,
                name,
                detectedSpeakerLabel,
                originalDetectedSpeakerLabel,
                speakerId,
                mask,
                null
            )
        }
    }

    /**
     * 37 equals the length of the returned label.
     */
    override fun toString(): String = ComponentHelper.buildWithCapacity(37, "GeneratedJsonAdapter(SpeakerItemInfo)")
}
