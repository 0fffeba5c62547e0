/*
 * Moshi adapter for SaveSharedCardReq. Its one field has no default, so no mask or reflected
 * constructor is needed. toJson writes the single share_id key, and fromJson reads it while
 * skipping any other key.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SaveSharedCardReqJsonAdapter(
	moshi: Moshi,
) : JsonAdapter<SaveSharedCardReq>() {
	private val options: JsonReader.Options = JsonReader.Options.of("share_id")
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "shareId")
	
	override fun toJson(writer: JsonWriter, req: SaveSharedCardReq?) {
		if (req == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("share_id")
		stringAdapter.toJson(writer, req.shareId)
		writer.endObject()
	}
	
	/**
	 * The capacity 39 equals the length of the resulting text.
	 */
	override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("SaveSharedCardReq").append(')') }
	
	override fun fromJson(reader: JsonReader): SaveSharedCardReq {
		var shareId: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					shareId = stringAdapter.fromJson(reader)
					// A JSON null share_id throws here; a missing share_id throws missingProperty
					// after the object is closed.
					if (shareId == null) throw Util.unexpectedNull("shareId", "share_id", reader)
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return SaveSharedCardReq(
			shareId = shareId ?: throw Util.missingProperty("shareId", "share_id", reader),
		)
	}
}
