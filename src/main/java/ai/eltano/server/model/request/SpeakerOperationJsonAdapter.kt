/*
 * Converts SpeakerOperation to and from JSON with Moshi, mapping operation to action and
 * speaker_id to targetSpeakerId. Reading fails if operation is missing or null and skips unknown
 * keys. A one-bit mask records whether speaker_id appeared; when it did not, a cached reflective
 * defaults constructor supplies the default. Writing always emits both keys in the same order.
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

class SpeakerOperationJsonAdapter(moshi: Moshi) : JsonAdapter<SpeakerOperation>() {
    private val options = JsonReader.Options.of("operation", "speaker_id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "action")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "targetSpeakerId")

    /**
     * 38 is the character count of the label string.
     */
    override fun toString(): String = ComponentHelper.buildWithCapacity(38, "GeneratedJsonAdapter(SpeakerOperation)")

    override fun fromJson(reader: JsonReader): SpeakerOperation {
        var action: String? = null
        var targetSpeakerId: String? = null
        // Bit 2 marks targetSpeakerId, the parameter at position 1, as still to be defaulted.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "operation", reader)
                // Assigning -3 clears bit 2 from -1, the same result as masking it off. An
                // explicit null also counts as present.
                1 -> { targetSpeakerId = nullableStringAdapter.fromJson(reader); mask = -3 }
            }
        }
        reader.endObject()
        // -3: the defaulted speaker id was read, so the primary constructor suffices
        return if (mask == -3) {
            SpeakerOperation(action ?: throw Util.missingProperty("action", "operation", reader), targetSpeakerId)
        } else {
            // Reached only when speaker_id was absent, leaving mask at -1. The parameters are
            // action, target id, mask and marker, and the lookup is cached after first use.
            val localConstructor: Constructor<SpeakerOperation> = constructorRef ?: SpeakerOperation::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                action ?: throw Util.missingProperty("action", "operation", reader), targetSpeakerId, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SpeakerOperation?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("operation"); stringAdapter.toJson(writer, value.action)
        writer.name("speaker_id"); nullableStringAdapter.toJson(writer, value.targetSpeakerId)
        writer.endObject()
    }

    /**
     * Volatile so that a constructor stored by one thread is visible to others.
     */
    @Volatile private var constructorRef: Constructor<SpeakerOperation>? = null
}
