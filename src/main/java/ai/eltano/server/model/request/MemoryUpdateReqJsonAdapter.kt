/*
 * Reads and writes MemoryUpdateReq as a JSON object with the key "memory_status", which maps to
 * the memoryStatus property. The class has no default values, so no mask or reflected constructor
 * is needed, and the plain constructor is always called. A JSON null fails at once. An absent key
 * fails after the object ends.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

class MemoryUpdateReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<MemoryUpdateReq>() {
    private val options: Options = Options.of("memory_status")

    private val booleanAdapter: JsonAdapter<Boolean> =

        moshi.adapter(Boolean::class.java, emptySet(), "memoryStatus")
    /**
     * The capacity 37 equals 21 prefix characters, 15 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String =
        buildString(37) { append("GeneratedJsonAdapter(").append("MemoryUpdateReq").append(')') }

    override fun fromJson(reader: JsonReader): MemoryUpdateReq {
        var memoryStatus: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // Errors receive both the Kotlin property name and the JSON key, so messages can
                // show both.
                0 -> memoryStatus = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "memoryStatus", "memory_status", reader
                )
            }
        }
        reader.endObject()
        // memoryStatus is still null only if the key never appeared, since a null value would
        // already have thrown.
        return MemoryUpdateReq(
            memoryStatus = memoryStatus ?: throw Util.missingProperty(
                "memoryStatus", "memory_status", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, req: MemoryUpdateReq?) {
        // Null input is refused; wrapping the adapter with nullSafe() handles nullable values.
        if (req == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("memory_status")
        booleanAdapter.toJson(writer, req.memoryStatus)
        writer.endObject()
    }

}
