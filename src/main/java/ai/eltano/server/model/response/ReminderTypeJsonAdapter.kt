/*
 * Converts ReminderType to and from a JSON object with the required string keys NOTIFICATION and
 * PHONE. fromJson accepts the keys in any order and skips all others. toJson writes both keys in a
 * fixed order.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReminderTypeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReminderType>() {
    /**
     * A name's position in this list is the index that selectName returns, so the list must stay
     * aligned with the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("NOTIFICATION", "PHONE")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "notification")

    override fun toString(): String = ComposeUtils.buildWithCapacity(34, "GeneratedJsonAdapter(ReminderType)")

    override fun fromJson(
        reader: JsonReader,
    ): ReminderType {
        reader.beginObject()

        // These locals are nullable so that an absent key can be detected after the loop. If a key
        // is repeated, its last value is kept.
        var notification: String? = null
        var phone: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    notification = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notification", "NOTIFICATION", reader)
                }

                1 -> {
                    phone = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("phone", "PHONE", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is only detected once the whole object has been read. An explicit null has
        // already failed earlier with unexpectedNull, so the two errors tell a null value apart
        // from a missing key.
        return ReminderType(
            notification = notification ?: throw Util.missingProperty("notification", "NOTIFICATION", reader),
            phone = phone ?: throw Util.missingProperty("phone", "PHONE", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ReminderType?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("NOTIFICATION")
        stringAdapter.toJson(writer, value_.notification)

        writer.name("PHONE")
        stringAdapter.toJson(writer, value_.phone)

        writer.endObject()
    }
}
