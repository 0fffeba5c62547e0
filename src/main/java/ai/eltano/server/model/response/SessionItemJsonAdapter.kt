/*
 * Reads and writes SessionItem as a JSON object with the keys thread_id and checkpoint_count,
 * using a string adapter and an int adapter from the supplied Moshi instance. fromJson scans the
 * keys in any order and collects each value into a nullable local. It builds the item only if both
 * keys were seen. toJson writes both keys in declaration order.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionItemJsonAdapter(moshi: Moshi) : JsonAdapter<SessionItem>() {
    /**
     * selectName returns 0 for thread_id and 1 for checkpoint_count, which matches the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "thread_id",
        "checkpoint_count",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "threadId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "checkpointCount")

    override fun toString(): String =
        ComposeUtils.buildWithCapacity(33, "GeneratedJsonAdapter(SessionItem)")

    override fun fromJson(reader: JsonReader): SessionItem {
        var threadId: String? = null
        var checkpointCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> threadId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("threadId", "thread_id", reader)
                // A fractional or out-of-range value such as 3.5 fails inside the int adapter, and
                // a JSON null fails here with unexpectedNull.
                1 -> checkpointCount = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("checkpointCount", "checkpoint_count",
                        reader)
                -1 -> {
                    // Unknown key and we don't have a catch-all, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the input is {"thread_id":"a"}, checkpointCount stays null and missingProperty throws
        // instead of building the item.
        return SessionItem(
            threadId = threadId ?: throw Util.missingProperty("threadId",
                "thread_id", reader),
            checkpointCount = checkpointCount ?: throw
            Util.missingProperty("checkpointCount", "checkpoint_count", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SessionItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("thread_id")
        stringAdapter.toJson(writer, value_.threadId)
        writer.name("checkpoint_count")
        intAdapter.toJson(writer, value_.checkpointCount)
        writer.endObject()
    }
}
