/*
 * Converts SessionListRes to and from a JSON object with the keys user_id, session_type and
 * sessions. fromJson walks the keys once, in whatever order they arrive, and hands each value to
 * an adapter looked up from Moshi at construction. It builds the result only after all three keys
 * were seen with non-null values. The sessions array is read through Moshi's List<SessionItem>
 * adapter. toJson writes the three keys in a fixed order.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SessionListResJsonAdapter(moshi: Moshi) :
    JsonAdapter<SessionListRes>() {
    /**
     * The indexes follow this order (user_id 0, session_type 1, sessions 2) and must stay in step
     * with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id",
        "session_type",
        "sessions",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "userId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "sessionType")

    private val listOfSessionItemAdapter: JsonAdapter<List<SessionItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        SessionItem::class.java), emptySet(), "sessions")

    override fun toString(): String =
        ComposeUtils.buildWithCapacity(36, "GeneratedJsonAdapter(SessionListRes)")

    override fun fromJson(reader: JsonReader): SessionListRes {
        var userId: Int? = null
        var sessionType: String? = null
        var sessions: List<SessionItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userId", "user_id", reader)
                1 -> sessionType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("sessionType", "session_type", reader)
                // An empty array yields an empty list and is accepted; only a JSON null or an
                // absent key is rejected.
                2 -> sessions = listOfSessionItemAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("sessions", "sessions", reader)
                -1 -> {
                    // Unknown key and we don't have a catch-all, skip.
                    reader.skipName()
                    // skipValue discards the whole value, including any nested objects or arrays,
                    // so the reader is positioned at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input that lacks session_type, sessionType stays null and missingProperty throws,
        // naming both sessionType and session_type.
        return SessionListRes(
            userId = userId ?: throw Util.missingProperty("userId",
                "user_id", reader),
            sessionType = sessionType ?: throw
            Util.missingProperty("sessionType", "session_type", reader),
            sessions = sessions ?: throw
            Util.missingProperty("sessions", "sessions", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SessionListRes?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)
        writer.name("session_type")
        stringAdapter.toJson(writer, value_.sessionType)
        writer.name("sessions")
        listOfSessionItemAdapter.toJson(writer, value_.sessions)
        writer.endObject()
    }
}
