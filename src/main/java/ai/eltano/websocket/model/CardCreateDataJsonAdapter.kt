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
    private val options: JsonReader.Options = JsonReader.Options.of("card_info_list")

    private val nullableListOfCardItemAdapter: JsonAdapter<List<CardItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardItem::class.java), emptySet(), "cardInfoList")

    override fun toString(): String = "GeneratedJsonAdapter(CardCreateData)"

    override fun fromJson(reader: JsonReader): CardCreateData {
        var cardInfoList: List<CardItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> cardInfoList = nullableListOfCardItemAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CardCreateData(
            cardInfoList = cardInfoList
        )
    }

    override fun toJson(writer: JsonWriter, value_: CardCreateData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("card_info_list")
        nullableListOfCardItemAdapter.toJson(writer, value_.cardInfoList)
        writer.endObject()
    }
}
