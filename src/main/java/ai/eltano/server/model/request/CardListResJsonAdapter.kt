/*
 * Reads and writes CardListRes as a JSON object with pagination and data keys, handing the nested
 * values to the adapters Moshi supplies for PaginationInfo and for List<CardItem>. Both keys are
 * required: a missing key or an explicit null fails the read, and writing always emits both.
 */
package ai.eltano.server.model.request

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.PaginationInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CardListResJsonAdapter(moshi: Moshi) : JsonAdapter<CardListRes>() {

	private val options: JsonReader.Options = JsonReader.Options.of("pagination", "data")
	private val paginationInfoAdapter: JsonAdapter<PaginationInfo> =
		moshi.adapter(PaginationInfo::class.java, emptySet(), "pagination")
	/**
	 * The element type is given as a parameterized List type, so each array entry is decoded with
	 * the CardItem adapter.
	 */
	private val listOfCardItemAdapter: JsonAdapter<List<CardItem>> =
		moshi.adapter<List<CardItem>>(
			Types.newParameterizedType(List::class.java, CardItem::class.java),
			emptySet(),
			"data"
		)

	override fun toString(): String {
		return buildString(33) { append("GeneratedJsonAdapter(CardListRes)") }
	}

	override fun fromJson(reader: JsonReader): CardListRes {
		var pagination: PaginationInfo? = null
		var data: List<CardItem>? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> pagination = paginationInfoAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("pagination", "pagination", reader)
				1 -> data = listOfCardItemAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("data_", "data", reader)
				-1 -> {
					// Both the name and the value of an unknown key are consumed, so hasNext can
					// move on to the next key.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return CardListRes(
			pagination ?: throw Util.missingProperty("pagination", "pagination", reader),
			data ?: throw Util.missingProperty("data_", "data", reader),
		)
	}

	override fun toJson(writer: JsonWriter, value_: CardListRes?) {
		if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("pagination")
		// Writing follows the key order of options: pagination first, then data.
		paginationInfoAdapter.toJson(writer, value_.pagination)
		writer.name("data")
		listOfCardItemAdapter.toJson(writer, value_.data)
		writer.endObject()
	}
}
