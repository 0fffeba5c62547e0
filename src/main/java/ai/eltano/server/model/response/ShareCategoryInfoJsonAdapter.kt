/*
 * Converts ShareCategoryInfo to and from a JSON object holding one required name string. fromJson
 * rejects a null or missing name, and toJson writes just that key.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShareCategoryInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShareCategoryInfo>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("name")

    private val stringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "name")

    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(ShareCategoryInfo)") }

    override fun fromJson(reader: JsonReader): ShareCategoryInfo {
        reader.beginObject()
        // This is nullable only to track whether the key was seen; the field has no default, so no
        // mask is needed.
        var name: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails immediately, before any remaining keys are read.
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
            }
        }
        reader.endObject()

        // A missing key is reported only after the whole object is consumed. With duplicate keys,
        // the last value wins.
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }

        return ShareCategoryInfo(name)
    }

    override fun toJson(writer: JsonWriter, value: ShareCategoryInfo?) {
        val v = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, v.name)
        writer.endObject()
    }
}
