/*
 * Reads and writes a TranscriptionJson as a JSON object with "sentences" and "words" keys, handing
 * each list to an adapter taken from the Moshi instance. fromJson records which keys appeared in a
 * bitmask. When both keys appeared it calls the plain constructor; otherwise it uses a
 * reflectively found constructor that fills in defaults, and caches that constructor in
 * constructorRef. toJson always writes both keys in a fixed order.
 */
package ai.eltano.server.model

import ai.eltano.server.model.response.TranscriptionSentenceInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TranscriptionJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TranscriptionJson>() {

    /**
     * Order matters: selectName returns 0 for "sentences" and 1 for "words", and those are the
     * branch numbers in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "sentences",
            "words"
        )

    private val nullableListOfTranscriptionSentenceInfoAdapter: JsonAdapter<List<TranscriptionSentenceInfo>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                TranscriptionSentenceInfo::class.java
            ),
            emptySet(),
            "sentences"
        )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ),
        emptySet(),
        "words"
    )

    /**
     * The capacity 39 is exactly the length of "GeneratedJsonAdapter(TranscriptionJson)".
     */
    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("TranscriptionJson").append(')')
        }

    override fun fromJson(reader: JsonReader): TranscriptionJson {
        reader.beginObject()

        var sentences: List<TranscriptionSentenceInfo>? = null
        var words: List<String>? = null
        // Every bit starts set. Bit 0 is cleared once "sentences" is read and bit 1 once "words"
        // is read, so a bit still set marks a property left to its default. A JSON null still
        // clears its bit, so an explicit null differs from an absent key.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value, rather than rejected; a repeated
                    // known key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sentences = nullableListOfTranscriptionSentenceInfoAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    words = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()

        // -4 is -1 with bits 0 and 1 cleared, meaning both keys were present. If only "sentences"
        // is given, mask is -2, and the other path passes bit 1 set so words takes its default.
        if (mask == -4) {
            return TranscriptionJson(
                sentences,
                words
            )
        }

        // Missing properties fall back to the synthetic constructor that fills in defaults
        return (this.constructorRef ?:
               TranscriptionJson::class.java.getDeclaredConstructor(
                   List::class.java,
                   List::class.java,
                   Int::class.javaPrimitiveType,
                   Util.DEFAULT_CONSTRUCTOR_MARKER
               ).also { this.constructorRef = it })
                   .newInstance(
                       sentences,
                       words,
                       mask,
                       null
                   )
    }

    override fun toJson(writer: JsonWriter, value: TranscriptionJson?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        // How a null list is emitted under this name depends on the writer's serializeNulls
        // setting.
        writer.name("sentences")
        nullableListOfTranscriptionSentenceInfoAdapter.toJson(writer, value.sentences)

        writer.name("words")
        nullableListOfStringAdapter.toJson(writer, value.words)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<TranscriptionJson>? = null
}
