/*
 * Converts SessionDetailRes to and from a JSON object with the keys user_id, thread_id and
 * messages. Reading walks the object once and matches each key against a prebuilt options table.
 * It passes each value to an adapter looked up from Moshi when the adapter is built, and the
 * messages array goes through Moshi's List<SessionMessage> adapter. Writing emits the three keys
 * in a fixed order.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SessionDetailResJsonAdapter(moshi: Moshi) :
    JsonAdapter<SessionDetailRes>() {
    /**
     * The order of these keys fixes the indexes that selectName returns: user_id is 0, thread_id
     * is 1 and messages is 2. Reordering these strings means renumbering the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id",
        "thread_id",
        "messages",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "userId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "threadId")

    private val listOfSessionMessageAdapter: JsonAdapter<List<SessionMessage>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        SessionMessage::class.java), emptySet(), "messages")

    override fun toString(): String =
        ComposeUtils.buildWithCapacity(38, "GeneratedJsonAdapter(SessionDetailRes)")

    override fun fromJson(reader: JsonReader): SessionDetailRes {
        // Each local starts null, so after the loop a null means the key never appeared; a
        // repeated key overwrites the earlier value.
        var userId: Int? = null
        var threadId: String? = null
        var messages: List<SessionMessage>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but null fails at once, as in {"user_id": null}. The int
                // adapter also rejects fractional or out-of-range numbers such as 1.5.
                0 -> userId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userId", "user_id", reader)
                1 -> threadId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("threadId", "thread_id", reader)
                2 -> messages = listOfSessionMessageAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("messages", "messages", reader)
                -1 -> {
                    // Unknown key and we don't have a catch-all, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any local that is still null here was absent from the object, and missingProperty
        // reports it by both its Kotlin name and its JSON name.
        return SessionDetailRes(
            userId = userId ?: throw Util.missingProperty("userId",
                "user_id", reader),
            threadId = threadId ?: throw Util.missingProperty("threadId",
                "thread_id", reader),
            messages = messages ?: throw Util.missingProperty("messages",
                "messages", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SessionDetailRes?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in this fixed order whatever order they were read in.
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)
        writer.name("thread_id")
        stringAdapter.toJson(writer, value_.threadId)
        writer.name("messages")
        listOfSessionMessageAdapter.toJson(writer, value_.messages)
        writer.endObject()
    }
}
