/*
 * Converts the data part of a card-creation answer between JSON and CardCreateData. fromJson fills
 * one local variable per matched key, chosen by its index in options, and builds the value after
 * endObject. toJson writes all four keys in a fixed order. Every field is nullable, so no key is
 * required, and an empty object {} gives a CardCreateData with four nulls.
 */
package ai.eltano.websocket.model

import ai.eltano.server.model.CardItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes CardCreateData under the JSON names of its properties; a required key that is
 * absent or null throws, and unknown keys are skipped.
 */
class CardCreateDataJsonAdapter(moshi: Moshi) : JsonAdapter<CardCreateData>() {
    /**
     * Positions 0 to 3 are the branch numbers in fromJson's when; the JSON key media_id fills
     * mediaId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("card_info_list", "status", "final", "media_id")

    /**
     * Built as the parameterized type List<CardItem>, so each element goes through Moshi's adapter
     * for CardItem.
     */
    private val nullableListOfCardItemAdapter: JsonAdapter<List<CardItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardItem::class.java), emptySet(), "cardInfoList")

    /**
     * This one adapter reads and writes both status and media_id, although it is created under the
     * name status.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "final")

    override fun toString(): String = "GeneratedJsonAdapter(CardCreateData)"

    override fun fromJson(reader: JsonReader): CardCreateData {
        var cardInfoList: List<CardItem>? = null
        var status: String? = null
        var final: Int? = null
        var mediaId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> cardInfoList = nullableListOfCardItemAdapter.fromJson(reader)
                1 -> status = nullableStringAdapter.fromJson(reader)
                2 -> final = nullableIntAdapter.fromJson(reader)
                3 -> mediaId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // -1 means the name matched no entry in options; skipName and then skipValue
                    // drop both the key and its value, so the next hasNext sees the following
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CardCreateData(
            cardInfoList = cardInfoList,
            status = status,
            final = final,
            mediaId = mediaId,
        )
    }

    /**
     * Null fields are passed to the nullable adapters unchanged; whether such a key is then
     * written as null or left out depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CardCreateData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("card_info_list")
        nullableListOfCardItemAdapter.toJson(writer, value_.cardInfoList)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("final")
        nullableIntAdapter.toJson(writer, value_.final)
        writer.name("media_id")
        nullableStringAdapter.toJson(writer, value_.mediaId)
        writer.endObject()
    }
}
