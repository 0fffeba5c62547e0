/*
 * Converts RepeatType to and from a JSON object whose five keys DAILY, HOURLY, MONTHLY, WEEKLY and
 * YEARLY each carry a required string. fromJson fills one nullable local per key, in any order,
 * and skips unknown keys. It builds the object only after endObject, so that missing keys can be
 * reported. toJson writes the five keys in that fixed order.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RepeatTypeJsonAdapter(
    moshi: Moshi,
    ) : JsonAdapter<RepeatType>() {
    /**
     * selectName returns this list's index, 0 for DAILY through 4 for YEARLY, and -1 for any other
     * key. The order must therefore match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("DAILY","HOURLY","MONTHLY","WEEKLY","YEARLY")

    /**
     * A single adapter serves all five string fields, since it is requested with no qualifier
     * annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "daily")

    override fun toString(): String = ComposeUtils.buildWithCapacity(32,"GeneratedJsonAdapter(RepeatType)")

    override fun fromJson(reader: JsonReader): RepeatType {
        reader.beginObject()

        var daily: String? = null
        var hourly: String? = null
        var monthly: String? = null
        var weekly: String? = null
        var yearly: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    daily = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("daily","DAILY",reader)
                }

                1 -> {
                    hourly = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hourly","HOURLY",reader)
                }

                2 -> {
                    monthly = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("monthly","MONTHLY",reader)
                }

                3 -> {
                    weekly = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("weekly","WEEKLY",reader)
                }

                4 -> {
                    yearly = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("yearly","YEARLY",reader)
                }

                -1 -> {
                    // An unknown key is consumed whole, including any nested value, so the loop
                    // stays positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, input missing WEEKLY reaches this point with weekly still null and throws
        // missingProperty for weekly and WEEKLY. Input containing "WEEKLY": null has already
        // thrown unexpectedNull inside the loop.
        return RepeatType(
            daily = daily ?: throw Util.missingProperty("daily","DAILY",reader),
            hourly = hourly ?: throw Util.missingProperty("hourly","HOURLY",reader),
            monthly = monthly ?: throw Util.missingProperty("monthly","MONTHLY",reader),
            weekly = weekly ?: throw Util.missingProperty("weekly","WEEKLY",reader),
            yearly = yearly ?: throw Util.missingProperty("yearly","YEARLY",reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: RepeatType?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is non-null, so each of the five names is always followed by a string value.
        writer.beginObject()
        writer.name("DAILY")
        stringAdapter.toJson(writer, value_.daily)

        writer.name("HOURLY")
        stringAdapter.toJson(writer, value_.hourly)

        writer.name("MONTHLY")
        stringAdapter.toJson(writer, value_.monthly)

        writer.name("WEEKLY")
        stringAdapter.toJson(writer, value_.weekly)

        writer.name("YEARLY")
        stringAdapter.toJson(writer, value_.yearly)

        writer.endObject()
    }
}
