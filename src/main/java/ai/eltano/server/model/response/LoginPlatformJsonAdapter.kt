/*
 * Reads and writes LoginPlatform as a JSON object with required APPLE and GOOGLE string keys.
 * fromJson gathers each key into a nullable local, skips unknown keys, and then fails if either
 * key is absent. toJson writes both keys, APPLE first.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LoginPlatformJsonAdapter(moshi: Moshi) : JsonAdapter<LoginPlatform>() {
    private val options: JsonReader.Options = JsonReader.Options.of("APPLE", "GOOGLE")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "apple")

    override fun toString(): String = ComponentHelper.buildWithCapacity(35, "GeneratedJsonAdapter(LoginPlatform)")

    override fun fromJson(reader: JsonReader): LoginPlatform {
        var apple: String? = null
        var google: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A -1 result leaves the unknown key unread, so the name is skipped before its value.
            // A JSON null for either known key throws immediately.
            when (reader.selectName(options)) {
                0 -> apple = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apple",
                        "APPLE", reader)

                1 -> google = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("google",
                        "GOOGLE", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If both keys are missing, the error names apple, since it is checked first.
        return LoginPlatform(apple ?: throw Util.missingProperty("apple", "APPLE", reader),
                google ?: throw Util.missingProperty("google", "GOOGLE", reader))
    }

    /**
     * A null LoginPlatform throws; wrap this adapter with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value_: LoginPlatform?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("APPLE")
        stringAdapter.toJson(writer, value_.apple)
        writer.name("GOOGLE")
        stringAdapter.toJson(writer, value_.google)
        writer.endObject()
    }
}
