/*
 * Converts FlagData to and from a JSON object with keys "start" and "end", passing each value
 * through one Moshi Long adapter. fromJson fills two nullable locals while it scans the keys and
 * builds the object only at the end, and toJson writes both keys in a fixed order.
 */
package ai.eltano.service.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class FlagDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FlagData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "start",
    )

    override fun fromJson(reader: JsonReader): FlagData {
        var start: Long? = null
        var end: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, 0 for "start" and 1 for "end", or -1
            // for any other key.
            val selected = reader.selectName(options)
            if (selected != -1) {
                when (selected) {
                    0 -> start =
                        longAdapter.fromJson(reader)
                            ?: throw unexpectedNull("start", "start", reader)

                    1 -> end =
                        longAdapter.fromJson(reader) ?: throw unexpectedNull("end", "end", reader)

                    else -> {}
                }
            } else {
                // Unknown keys are skipped along with their values, so {"start":1,"end":2,"x":3}
                // reads as FlagData(1, 2).
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws here, and a repeated key
        // keeps the last value read.
        return FlagData(start = start ?: throw missingProperty(
            "start",
            "start",
            reader
        ), end = end ?: throw missingProperty("end", "end", reader))
    }

    override fun toJson(
        writer: JsonWriter,
        `value`: FlagData?,
    ) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        longAdapter.toJson(writer, `value`.start)
        writer.name("end")
        longAdapter.toJson(writer, `value`.end)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("FlagData").append(')')
    }
}
