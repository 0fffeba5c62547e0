/*
 * Maps a JSON object with six required string keys to MediaOperation and back. fromJson reads the
 * keys in any order into nullable locals, matching them through the options table by index. It
 * skips keys it does not know and checks for missing ones only after the object ends. toJson emits
 * the six keys in constructor order. The options table, the when branches and toJson each spell
 * the keys separately, so a renamed key has to change in all three places.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class MediaOperationJsonAdapter(moshi: Moshi) : JsonAdapter<MediaOperation>() {
    /**
     * Position in this list is the selectName result: "QUERY_CARD" is 1 and "UPDATE_CATEGORY" is
     * 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CREATE_CARD", "QUERY_CARD", "REGENERATE_CARD",
            "UNDO_CARD", "UPDATE_CARD", "UPDATE_CATEGORY")

    /**
     * A single String adapter serves all six fields; "createCard" is the field label given with
     * the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "createCard")

    override fun toString(): String = ComponentHelper.buildWithCapacity(36, "GeneratedJsonAdapter(MediaOperation)")

    override fun fromJson(reader: JsonReader): MediaOperation {
        var createCard: String? = null
        var queryCard: String? = null
        var regenerateCard: String? = null
        var undoCard: String? = null
        var updateCard: String? = null
        var updateCategory: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key outside options returns -1 and is not consumed, so its name and then its value
            // are skipped. A duplicate known key keeps its last value.
            when (reader.selectName(options)) {
                // A JSON null is rejected here, before the object finishes, with both the property
                // and the key named.
                0 -> createCard = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createCard",
                        "CREATE_CARD", reader)

                1 -> queryCard = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("queryCard",
                        "QUERY_CARD", reader)

                2 -> regenerateCard = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("regenerateCard",
                        "REGENERATE_CARD", reader)

                3 -> undoCard = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("undoCard",
                        "UNDO_CARD", reader)

                4 -> updateCard = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateCard",
                        "UPDATE_CARD", reader)

                5 -> updateCategory = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateCategory",
                        "UPDATE_CATEGORY", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in constructor order, so the first absent one in that order is
        // the one reported.
        return MediaOperation(createCard ?: throw Util.missingProperty("createCard", "CREATE_CARD",
                reader), queryCard ?: throw Util.missingProperty("queryCard", "QUERY_CARD", reader),
                regenerateCard ?: throw Util.missingProperty("regenerateCard", "REGENERATE_CARD",
                reader), undoCard ?: throw Util.missingProperty("undoCard", "UNDO_CARD", reader),
                updateCard ?: throw Util.missingProperty("updateCard", "UPDATE_CARD", reader),
                updateCategory ?: throw Util.missingProperty("updateCategory", "UPDATE_CATEGORY", reader))
    }

    /**
     * Null input throws instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: MediaOperation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CREATE_CARD")
        stringAdapter.toJson(writer, value_.createCard)
        writer.name("QUERY_CARD")
        stringAdapter.toJson(writer, value_.queryCard)
        writer.name("REGENERATE_CARD")
        stringAdapter.toJson(writer, value_.regenerateCard)
        writer.name("UNDO_CARD")
        stringAdapter.toJson(writer, value_.undoCard)
        writer.name("UPDATE_CARD")
        stringAdapter.toJson(writer, value_.updateCard)
        writer.name("UPDATE_CATEGORY")
        stringAdapter.toJson(writer, value_.updateCategory)
        writer.endObject()
    }
}
