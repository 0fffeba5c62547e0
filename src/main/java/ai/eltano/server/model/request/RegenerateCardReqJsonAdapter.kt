/*
 * Moshi adapter for RegenerateCardReq. toJson writes all four keys in a fixed order. fromJson
 * collects keys in any order and clears one mask bit for each key it sees. It uses the plain
 * constructor only when all four keys appeared; otherwise the reflected defaults constructor fills
 * in the missing ones.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegenerateCardReqJsonAdapter(
	moshi: Moshi,
) : JsonAdapter<RegenerateCardReq>() {
	/**
	 * The indexes 0 to 3 that selectName returns follow this key order.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("client_time_zone", "language", "type", "speaker_count")
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "clientTimeZone")
	private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "type")
	
	@Volatile
	private var constructorRef: Constructor<RegenerateCardReq>? = null
	
	override fun toJson(writer: JsonWriter, req: RegenerateCardReq?) {
		if (req == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("client_time_zone")
		stringAdapter.toJson(writer, req.clientTimeZone)
		writer.name("language")
		stringAdapter.toJson(writer, req.language)
		writer.name("type")
		nullableIntAdapter.toJson(writer, req.type)
		writer.name("speaker_count")
		nullableIntAdapter.toJson(writer, req.speakerCount)
		writer.endObject()
	}
	
	override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("RegenerateCardReq").append(')') }
	
	override fun fromJson(reader: JsonReader): RegenerateCardReq {
		var clientTimeZone: String? = null
		var language: String? = null
		var type: Int? = null
		var speakerCount: Int? = null
		// Bits 1, 2, 4 and 8 belong to client_time_zone, language, type and speaker_count; a bit
		// still set means that key was absent.
		var mask = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					clientTimeZone = stringAdapter.fromJson(reader)
					// An explicit JSON null for this non-null string throws here rather than
					// falling back to the default.
					if (clientTimeZone == null) throw Util.unexpectedNull("clientTimeZone", "client_time_zone", reader)
					mask = mask and 1.inv()
				}
				1 -> {
					language = stringAdapter.fromJson(reader)
					if (language == null) throw Util.unexpectedNull("language", "language", reader)
					mask = mask and 2.inv()
				}
				2 -> {
					type = nullableIntAdapter.fromJson(reader)
					mask = mask and 4.inv()
				}
				3 -> {
					speakerCount = nullableIntAdapter.fromJson(reader)
					mask = mask and 8.inv()
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// -1 with the low four bits cleared is -16. Each string's bit is cleared only after its
		// null check, so the casts below cannot fail.
		if (mask == -16) {
			return RegenerateCardReq(
				clientTimeZone = clientTimeZone as String,
				language = language as String,
				type = type,
				speakerCount = speakerCount,
			)
		}
		val ctor = constructorRef ?: RegenerateCardReq::class.java.getDeclaredConstructor(*arrayOf(String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER))
			.also { constructorRef = it }
		// Example: {"language":"en"} leaves the mask at -3, so clientTimeZone is passed as null
		// and replaced by "UTC", while type and speakerCount get null.
		return ctor.newInstance(clientTimeZone, language, type, speakerCount, mask, null)
	}
}
