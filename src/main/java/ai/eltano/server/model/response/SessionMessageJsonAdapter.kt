/*
 * Converts SessionMessage to and from a JSON object with the string keys role and content. Both
 * fields share one string adapter from Moshi. fromJson collects them in any key order and throws
 * if either one is null or absent. toJson writes role and then content.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<SessionMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "role",
        "content",
    )

    /**
     * This adapter is looked up under the name role, but it also reads and writes content.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "role")

    override fun toString(): String =
        ComposeUtils.buildWithCapacity(36, "GeneratedJsonAdapter(SessionMessage)")

    override fun fromJson(reader: JsonReader): SessionMessage {
        var role: String? = null
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> role = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("role", "role", reader)
                // A null content, as in {"role":"user","content":null}, throws here before the
                // rest of the object is read.
                1 -> content = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    // Unknown key and we don't have a catch-all, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required, so an object with only role throws missingProperty for
        // content.
        return SessionMessage(
            role = role ?: throw Util.missingProperty("role", "role",
                reader),
            content = content ?: throw Util.missingProperty("content",
                "content", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SessionMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("role")
        stringAdapter.toJson(writer, value_.role)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
