/*
 * Converts between JSON objects and CreateTextInfo, reading and writing title, summary and
 * transcription as nullable strings. fromJson records in a bitmask which keys it saw. It then
 * builds the value with the plain constructor when all three appeared, or through Kotlin's
 * defaults constructor otherwise, so absent keys take the class's own defaults. toJson writes the
 * three keys in a fixed order.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateTextInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CreateTextInfo>() {

    /**
     * Key order fixes the index selectName returns in fromJson and the mask bit each key clears: 0
     * for title, 1 for summary, 2 for transcription.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "summary", "transcription")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

    /**
     * Filled on the first object that lacks a key and reused after that; volatile makes the cached
     * constructor visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<CreateTextInfo>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CreateTextInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): CreateTextInfo {
        var title: String? = null
        var summary: String? = null
        var transcription: String? = null
        // All bits start set, and each key that is read clears its own bit even when its value is
        // JSON null, so that field becomes null rather than its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // $mask = $mask and (1u << 0).inv()
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    summary = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    transcription = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the low three bits cleared. Example: with only title present,
        // mask0 is 0xfffffffe, so summary and transcription keep their defaults through the
        // reflective branch.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            CreateTextInfo(
                title = title,
                summary = summary,
                transcription = transcription
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CreateTextInfo> = this.constructorRef ?:
              CreateTextInfo::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                title,
                summary,
                transcription,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreateTextInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value_.summary)
        writer.name("transcription")
        nullableStringAdapter.toJson(writer, value_.transcription)
        writer.endObject()
    }
}
