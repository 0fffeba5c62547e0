/*
 * Converts DialogV2Data to and from JSON by hand, so that one "payload" key can carry either a
 * payload object or a list of follow-up question strings. A factory gives Moshi this adapter for
 * DialogV2Data only, and builds it from Moshi's own payload and string-list adapters. fromJson
 * collects fields into locals and builds the data class at the end. toJson uses the action value
 * to choose which payload shape to write.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

class DialogV2DataAdapter(
    private val payloadAdapter: JsonAdapter<DialogV2Payload>,
    private val stringListAdapter: JsonAdapter<List<String>>
) : JsonAdapter<DialogV2Data>() {

    companion object {
        fun create(
            moshi: Moshi
        ): JsonAdapter.Factory =
            object : JsonAdapter.Factory {
                override fun create(
                    type: Type,
                    annotations: MutableSet<out Annotation>,
                    moshi: Moshi
                ): JsonAdapter<*>? {
                    // Any other type yields null, so Moshi moves on to its next factory; the check
                    // is on the exact class and ignores annotations.
                    if (type != DialogV2Data::class.java) {
                        return null
                    }

                    return DialogV2DataAdapter(
                        moshi.adapter(DialogV2Payload::class.java),
                        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java))
                    )
                }
            }
    }

    override fun fromJson(reader: JsonReader): DialogV2Data? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var seq: Int? = null
        var action: String? = null
        var payload: DialogV2Payload? = null
        var timestamp: Long? = null
        var threadId: String? = null
        var snapshotId: String? = null
        var finall: Boolean? = null
        var followUpQuestions: List<String>? = null

        reader.beginObject()
        val options = JsonReader.Options.of(
            "seq", "action", "payload", "timestamp",
            "thread_id", "snapshot_id", "final"
        )
        while (reader.hasNext()) {
            // Names outside options give -1 and go to the else branch, so unknown keys are dropped
            // along with their values, including a top-level follow_up_questions key.
            when (reader.selectName(options)) {
                0 -> seq = reader.nextInt()
                1 -> action = reader.nextString()
                2 -> {
                    // payload 为数组时是追问列表，为对象时是普通负载
                    when (reader.peek()) {
                        // An array fills followUpQuestions whatever the action is, and payload
                        // stays null; a null or scalar payload is skipped and leaves both null.
                        JsonReader.Token.BEGIN_ARRAY -> followUpQuestions = stringListAdapter.fromJson(reader)
                        JsonReader.Token.BEGIN_OBJECT -> payload = payloadAdapter.fromJson(reader)
                        else -> reader.skipValue()
                    }
                }
                3 -> timestamp = reader.nextLong()
                // Explicit nulls must be consumed with nextNull, because nextString or nextBoolean
                // would throw on a NULL token.
                4 -> threadId = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<String>() else reader.nextString()
                5 -> snapshotId = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<String>() else reader.nextString()
                6 -> finall = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<Boolean>() else reader.nextBoolean()
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object without seq, action or timestamp gives null instead of an exception, so
        // callers must be ready for a null result even when the input held an object.
        if (seq == null || action == null || timestamp == null) {
            return null
        }
        return DialogV2Data(seq, action, payload, timestamp, threadId, snapshotId, finall, followUpQuestions)
    }

    override fun toJson(writer: JsonWriter, data: DialogV2Data?) {
        if (data == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("seq").value(data.seq.toLong())
        writer.name("action").value(data.action)
        // The list is written only when the action is "follow_up_questions"; with any other action
        // the payload object, possibly null, is written instead.
        if (data.action == "follow_up_questions" && data.followUpQuestions != null) {
            writer.name("payload")
            stringListAdapter.toJson(writer, data.followUpQuestions)
        } else {
            writer.name("payload")
            payloadAdapter.toJson(writer, data.payload)
        }
        writer.name("timestamp").value(data.timestamp)
        // These optional fields are left out entirely when null, rather than written as JSON null.
        data.threadId?.let { writer.name("thread_id").value(it) }
        data.snapshotId?.let { writer.name("snapshot_id").value(it) }
        data.finall?.let { writer.name("final").value(it) }
        writer.endObject()
    }
}
