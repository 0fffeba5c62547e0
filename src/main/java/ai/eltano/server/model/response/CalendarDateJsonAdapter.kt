/*
 * Reads and writes CalendarDate as a JSON object holding the string fields date and type. fromJson
 * collects both values in local variables while scanning the object and skips unknown keys. It
 * constructs the CalendarDate only after endObject, so both keys must be present and non-null.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CalendarDateJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarDate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("date", "type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "date")

    override fun fromJson(reader: JsonReader): CalendarDate {
        var date: String? = null
        var type: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is date and 1 is type, following the order given to Options.of; -1 means an
            // unrecognised key.
            when (reader.selectName(options)) {
                0 -> date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CalendarDate(
            date = date ?: throw Util.missingProperty("date", "date", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CalendarDate?) {
        value?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("date")
        stringAdapter.toJson(writer, value.date)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * Capacity 34 is the label's exact length: 21 for the prefix, 12 for CalendarDate and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(").append("CalendarDate").append(')') }
}
