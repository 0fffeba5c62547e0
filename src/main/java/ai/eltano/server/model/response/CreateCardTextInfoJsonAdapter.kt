/*
 * Converts CreateCardTextInfo to and from a JSON object with an optional numeric id and three
 * optional strings: title, summary and transcription. fromJson reads the keys in any order through
 * the Options table and skips unknown ones. An absent or null key leaves its property null, so no
 * key check can fail here. toJson writes all four keys in declaration order.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes CreateCardTextInfo under the JSON names of its properties; a required key that is
 * absent or null throws, and unknown keys are skipped.
 */
class CreateCardTextInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CreateCardTextInfo>() {
    /**
     * The when branches 0 to 3 in fromJson follow this order, so a new name must be added at the
     * matching index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "summary", "transcription")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    /**
     * This single adapter reads and writes title, summary and transcription alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = "GeneratedJsonAdapter(CreateCardTextInfo)"

    override fun fromJson(reader: JsonReader): CreateCardTextInfo {
        var id: Int? = null
        var title: String? = null
        var summary: String? = null
        var transcription: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For example, {"id":12,"title":"T","extra":1} gives id 12 and title T, leaves summary
            // and transcription null, and skips extra through branch -1.
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> summary = nullableStringAdapter.fromJson(reader)
                3 -> transcription = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // The unmatched name was not consumed by selectName, so it is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CreateCardTextInfo(
            id = id,
            title = title,
            summary = summary,
            transcription = transcription
        )
    }

    /**
     * Only a null object throws; null properties are written as JSON null, subject to the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CreateCardTextInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value_.summary)
        writer.name("transcription")
        nullableStringAdapter.toJson(writer, value_.transcription)
        writer.endObject()
    }
}
