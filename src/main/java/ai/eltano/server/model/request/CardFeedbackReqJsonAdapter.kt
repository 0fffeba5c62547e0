/*
 * Converts CardFeedbackReq to and from a JSON object with keys type and reason. Reading collects
 * each known key into a local nullable, skips unknown keys, and builds the object only after the
 * JSON object is closed. Writing always emits both keys in a fixed order.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardFeedbackReqJsonAdapter(moshi: Moshi) : JsonAdapter<CardFeedbackReq>() {

	/**
	 * Index order here must match the when branches in fromJson: 0 is type, 1 is reason.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("type", "reason")
	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "type")
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "reason")

	override fun toString(): String {
		return buildString(37) { append("GeneratedJsonAdapter(CardFeedbackReq)") }
	}

	override fun fromJson(reader: JsonReader): CardFeedbackReq {
		var type: Int? = null
		var reason: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> type = intAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("type", "type", reader)
				1 -> reason = stringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("reason", "reason", reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A missing type fails the read. A missing reason becomes the empty string, while an
		// explicit null reason has already failed above.
		return CardFeedbackReq(
			type ?: throw Util.missingProperty("type", "type", reader),
			reason ?: "",
		)
	}

	override fun toJson(writer: JsonWriter, value_: CardFeedbackReq?) {
		if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("type")
		intAdapter.toJson(writer, value_.type)
		writer.name("reason")
		stringAdapter.toJson(writer, value_.reason)
		writer.endObject()
	}
}
