/*
 * Reads and writes CardListReq as a JSON object. fromJson gathers each recognised key into a local
 * and skips unknown keys, then checks the required fields and builds the request after endObject.
 * toJson writes all seven keys in declaration order. One adapter per value type is shared by every
 * field of that type.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardListReqJsonAdapter(moshi: Moshi) : JsonAdapter<CardListReq>() {

	/**
	 * Positions in this list are the indices that selectName returns and that the when branches in
	 * fromJson switch on, so reordering one needs the other.
	 */
	private val options: JsonReader.Options =
		JsonReader.Options.of("page", "page_size", "category_id", "start_time", "end_time", "label_id", "status")
	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "page")
	private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "categoryId")
	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "startTime")

	override fun toString(): String {
		return buildString(33) { append("GeneratedJsonAdapter(CardListReq)") }
	}

	override fun fromJson(reader: JsonReader): CardListReq {
		var page: Int? = null
		var pageSize: Int? = null
		var categoryId: Int? = null
		var startTime: String? = null
		var endTime: String? = null
		var labelId: Int? = null
		// status starts at its default, so an absent key yields 0, but an explicit null still
		// throws.
		var status = 0
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> page = intAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("page", "page", reader)
				1 -> pageSize = intAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("pageSize", "page_size", reader)
				// The nullable filters accept a JSON null and keep it, so null and absent both end
				// as null.
				2 -> categoryId = nullableIntAdapter.fromJson(reader)
				3 -> startTime = nullableStringAdapter.fromJson(reader)
				4 -> endTime = nullableStringAdapter.fromJson(reader)
				5 -> labelId = nullableIntAdapter.fromJson(reader)
				6 -> status = intAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("status", "status", reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Example: {"page": 2, "page_size": 20} gives page 2, pageSize 20, all filters null and
		// status 0. Omitting page_size throws instead.
		return CardListReq(
			page ?: throw Util.missingProperty("page", "page", reader),
			pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
			categoryId,
			startTime,
			endTime,
			labelId,
			status,
		)
	}

	override fun toJson(writer: JsonWriter, value_: CardListReq?) {
		if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("page")
		intAdapter.toJson(writer, value_.page)
		writer.name("page_size")
		intAdapter.toJson(writer, value_.pageSize)
		writer.name("category_id")
		nullableIntAdapter.toJson(writer, value_.categoryId)
		writer.name("start_time")
		nullableStringAdapter.toJson(writer, value_.startTime)
		writer.name("end_time")
		nullableStringAdapter.toJson(writer, value_.endTime)
		writer.name("label_id")
		nullableIntAdapter.toJson(writer, value_.labelId)
		writer.name("status")
		intAdapter.toJson(writer, value_.status)
		writer.endObject()
	}
}
