package ai.eltano.asr.local

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LocalAsrResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LocalAsrResult>() {

    /**
     * Key order here fixes the indices that selectName returns, 0 for card_id through 5 for
     * created_at, so reordering this list means renumbering every branch in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "card_id",
            "language",
            "model",
            "segments",
            "full_text",
            "created_at",
        )

    /**
     * Used only for cardId.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "cardId")

    /**
     * One string adapter serves language, model, full_text and created_at; the "language" label
     * names just the first of them.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "language")

    /**
     * Built from a parameterized List<LocalAsrSegment> type so Moshi resolves an adapter for the
     * element type; a raw List class would lose it.
     */
    private val listAdapter: JsonAdapter<List<LocalAsrSegment>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, LocalAsrSegment::class.java),
            emptySet(),
            "segments",
        )

    /**
     * Accepts keys in any order, ignores unknown keys, and keeps the last value when a key
     * repeats: {"card_id":3, ..., "card_id":4} gives cardId 4.
     */
    override fun fromJson(reader: JsonReader): LocalAsrResult {
        reader.beginObject()

        // Null here means the key has not been seen yet, which lets the final check tell an absent
        // key from a present one.
        var cardId: Int? = null
        var language: String? = null
        var model: String? = null
        var segments: List<LocalAsrSegment>? = null
        var fullText: String? = null
        var createdAt: String? = null

        while (reader.hasNext()) {

            when (reader.selectName(options)) {

                0 -> {
                    // If a delegate yields null for a present key, the parse fails with an error
                    // naming both the Kotlin and the JSON property, instead of storing the null.
                    cardId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "cardId",
                            "card_id",
                            reader,
                        )
                }

                1 -> {
                    language = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "language",
                            "language",
                            reader,
                        )
                }

                2 -> {
                    model = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "model",
                            "model",
                            reader,
                        )
                }

                3 -> {
                    segments = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "segments",
                            "segments",
                            reader,
                        )
                }

                4 -> {
                    fullText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "fullText",
                            "full_text",
                            reader,
                        )
                }

                5 -> {
                    createdAt = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "createdAt",
                            "created_at",
                            reader,
                        )
                }

                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Consumes the closing brace before validation, so the reader is already past this object
        // when a missing-property error is thrown.
        reader.endObject()

        // Every property is required and is checked in declaration order, so an object lacking
        // both model and segments reports model as missing.
        return LocalAsrResult(
            cardId = cardId
                ?: throw Util.missingProperty("cardId", "card_id", reader),

            language = language
                ?: throw Util.missingProperty("language", "language", reader),

            model = model
                ?: throw Util.missingProperty("model", "model", reader),

            segments = segments
                ?: throw Util.missingProperty("segments", "segments", reader),

            fullText = fullText
                ?: throw Util.missingProperty("fullText", "full_text", reader),

            createdAt = createdAt
                ?: throw Util.missingProperty("createdAt", "created_at", reader),
        )
    }

    /**
     * Writes all six keys in constructor order, whatever order they were read in.
     */
    override fun toJson(writer: JsonWriter, value_: LocalAsrResult?) {

        // A null top-level value is refused here; an adapter wrapped with nullSafe() writes JSON
        // null instead and never reaches this check.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()

        writer.name("card_id")
        intAdapter.toJson(writer, value_.cardId)

        writer.name("language")
        stringAdapter.toJson(writer, value_.language)

        writer.name("model")
        stringAdapter.toJson(writer, value_.model)

        writer.name("segments")
        listAdapter.toJson(writer, value_.segments)

        writer.name("full_text")
        stringAdapter.toJson(writer, value_.fullText)

        writer.name("created_at")
        stringAdapter.toJson(writer, value_.createdAt)

        writer.endObject()
    }

    /**
     * The capacity 36 equals the character count of the label string passed with it.
     */
    override fun toString(): String =
        ComponentHelper.buildWithCapacity(
            36,
            "GeneratedJsonAdapter(LocalAsrResult)".toString(),
        )
}
