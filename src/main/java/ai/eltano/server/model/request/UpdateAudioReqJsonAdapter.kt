/*
 * Converts UpdateAudioReq to and from JSON with a single required url key. Because it has no
 * defaulted property, it needs no bitmask and no reflective constructor.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateAudioReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateAudioReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "url")

    /**
     * The capacity 36 is 21 for the prefix, 14 for the class name and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("UpdateAudioReq").append(')') }

    /**
     * An explicit url null fails at once with unexpectedNull, and an absent url fails with
     * missingProperty after the object ends. Other keys are skipped, and a repeated url keeps the
     * last value.
     */
    public override fun fromJson(reader: JsonReader): UpdateAudioReq {
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                        reader)
            }
        }
        reader.endObject()
        return UpdateAudioReq(
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: UpdateAudioReq?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
