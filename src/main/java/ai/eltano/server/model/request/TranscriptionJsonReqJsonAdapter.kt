/*
 * Converts TranscriptionJsonReq to and from JSON. fromJson requires sentences and uses a bitmask
 * to track whether words and speaker_num appeared. When both appeared, it calls the primary
 * constructor; otherwise it calls a cached reflective defaults constructor, which supplies
 * emptyList() and 1. JSON null is rejected for all three keys.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TranscriptionJsonReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TranscriptionJsonReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "sentences",
        "words",
        "speaker_num",
    )

    private val listOfSentenceReqAdapter: JsonAdapter<List<SentenceReq>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SentenceReq::class.java),
            emptySet(),
            "sentences")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "words")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "speakerNum")

    @Volatile
    private var constructorRef: Constructor<TranscriptionJsonReq>? = null

    /**
     * The capacity 42 is the exact length: 21 for the prefix, 20 for the class name and 1 for the
     * parenthesis.
     */
    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TranscriptionJsonReq").append(')') }

    public override fun fromJson(reader: JsonReader): TranscriptionJsonReq {
        var sentences: List<SentenceReq>? = null
        var words: List<String>? = null
        // This starts at 0 rather than null because the defaults constructor takes speakerNum as a
        // primitive int, where null would fail. When the key is absent, its bit stays set and this
        // 0 is replaced by the default 1.
        var speakerNum: Int? = 0
        // Each cleared bit marks a defaulted property that was read from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // sentences has no default, so it clears no bit. A JSON null fails here, and an
                // absent key fails later through missingProperty.
                0 -> sentences = listOfSentenceReqAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sentences", "sentences", reader)
                1 -> {
                    words = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("words",
                            "words", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    speakerNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("speakerNum",
                            "speaker_num", reader)
                    mask0 = mask0 and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // -7 equals ~0x6, meaning the bits for words and speaker_num are both cleared; bit 0
        // always stays set. The casts below hold because a cleared bit means that variable was
        // assigned a non-null value. For example, {"sentences":[]} leaves -1 and adding "words"
        // gives -3, and both cases fall through to the defaults constructor.
        if (mask0 == -7) {
            return TranscriptionJsonReq(
                sentences = sentences ?: throw Util.missingProperty("sentences", "sentences", reader),
                words = words as List<String>,
                speakerNum = speakerNum as Int
            )
        }
        // Missing properties are filled in by the synthetic defaults constructor.
        val localConstructor: Constructor<TranscriptionJsonReq> = this.constructorRef
            ?: TranscriptionJsonReq::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // With mask0 = -3, the read words are kept and speakerNum becomes 1; with -1, both words
        // and speakerNum take their defaults. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            sentences ?: throw Util.missingProperty("sentences", "sentences", reader),
            words,
            speakerNum,
            mask0,
            null
        )
    }

    /**
     * All three properties are non-null, so every key always appears in the output.
     */
    public override fun toJson(writer: JsonWriter, value: TranscriptionJsonReq?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sentences")
        listOfSentenceReqAdapter.toJson(writer, value.sentences)
        writer.name("words")
        listOfStringAdapter.toJson(writer, value.words)
        writer.name("speaker_num")
        intAdapter.toJson(writer, value.speakerNum)
        writer.endObject()
    }
}
