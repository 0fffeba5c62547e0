/*
 * Reads and writes DialogTextItem as a JSON object with the keys text, is_final and timestamp.
 * fromJson collects each value into a nullable local while it walks the keys, then builds the
 * item, failing if any key was null or missing; toJson writes the three keys in a fixed order.
 */
package ai.eltano.websocket.model

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DialogTextItemJsonAdapter(moshi: Moshi) : JsonAdapter<DialogTextItem>() {
    /**
     * Index 0 is "text", 1 is "is_final" and 2 is "timestamp"; these indexes are the when cases in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text",
        "is_final", "timestamp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "text")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isFinal")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "timestamp")

    override fun toString(): String = ComposeUtils.buildWithCapacity(36, "GeneratedJsonAdapter(DialogTextItem)")

    /**
     * Unknown keys are skipped, and a repeated key keeps its last value. Every property is
     * required, so two kinds of failure can occur: unexpectedNull when a key holds JSON null, and
     * missingProperty when a key never appears.
     */
    override fun fromJson(reader: JsonReader): DialogTextItem {
        var text: String? = null

        var isFinal: Boolean? = null

        var timestamp: Long? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    text = this.stringAdapter.fromJson(reader)
                    // Each case rejects a JSON null right away, naming both the Kotlin property
                    // and the JSON key, since none of the three properties is nullable.
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }

                1 -> {
                    isFinal = this.booleanAdapter.fromJson(reader)
                    if (isFinal == null) {
                        throw Util.unexpectedNull("isFinal", "is_final", reader)
                    }
                }

                2 -> {
                    timestamp = this.longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
            }
        }

        reader.endObject()

        // A local that is still null here means its key was absent, because explicit nulls already
        // threw. For example, an object with only text and is_final fails on timestamp.
        return DialogTextItem(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            isFinal = isFinal ?: throw Util.missingProperty("isFinal", "is_final", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader)
        )
    }

    /**
     * A null value_ throws; wrap this adapter with nullSafe() to write nullable items.
     */
    override fun toJson(writer: JsonWriter, value_: DialogTextItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        this.stringAdapter.toJson(writer, value_.text)
        writer.name("is_final")
        this.booleanAdapter.toJson(writer, value_.isFinal)
        writer.name("timestamp")
        this.longAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }
}
