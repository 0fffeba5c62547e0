/*
 * Converts TextInfo to and from a JSON object with Moshi, sending both string keys through one
 * String adapter and transcription_json through a TranscriptionJson adapter from the same Moshi
 * instance. fromJson records which of the three keys appeared as cleared bits in specified. If all
 * appeared it calls TextInfo directly; otherwise it calls the default-arguments constructor
 * reflectively, cached in constructorRef.
 */
package ai.eltano.server.model

import java.lang.reflect.Constructor

class TextInfoJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<TextInfo>()
{
	/**
	 * A key's position here is the index selectName returns and fromJson's when matches on.
	 */
	private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("summary", "transcription",
		"transcription_json")

	private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java,
		emptySet(), "summary")

	private val nullableTranscriptionJsonAdapter: com.squareup.moshi.JsonAdapter<TranscriptionJson?> =
		moshi.adapter(ai.eltano.server.model.TranscriptionJson::class.java,
		emptySet(), "transcriptionJson")

	override fun toString(): String
		= buildString(30) {
		append("GeneratedJsonAdapter(").append("TextInfo").append(')')
	}

	@Volatile
	private var constructorRef: Constructor<TextInfo>? = null

	override fun fromJson(reader: com.squareup.moshi.JsonReader): TextInfo?
	{
		var summary: String? = null
		var transcription: String? = null
		var transcriptionJson: TranscriptionJson? = null
		// Bits 0, 1 and 2 stand for summary, transcription and transcriptionJson; each is cleared
		// when its key is read, even if the value is JSON null.
		var specified: Int = 0xFFFFFFFF.toInt()
		reader.beginObject()
		while (reader.hasNext())
		{
			// A result of -1 means the key is not in options, and that branch skips the key and
			// its value.
			when (reader.selectName(options))
			{
				0x00000000 ->
				{
					summary = nullableStringAdapter.fromJson(reader)
					specified = specified and 0xFFFFFFFE.toInt()
				}
				0x00000001 ->
				{
					transcription = nullableStringAdapter.fromJson(reader)
					specified = specified and 0xFFFFFFFD.toInt()
				}
				0x00000002 ->
				{
					transcriptionJson = nullableTranscriptionJsonAdapter.fromJson(reader)
					specified = specified and 0xFFFFFFFB.toInt()
				}
				-0x00000001 -> reader.skipName().also { reader.skipValue() }
			}
		}
		reader.endObject()
		// 0xFFFFFFF8 means bits 0 to 2 are cleared. Example: an object with only summary gives
		// 0xFFFFFFFE, so the reflective branch runs with the transcription and transcriptionJson
		// bits still set.
		if (specified == 0xFFFFFFF8.toInt())
		{
			// All parameters have defaults values, and none were omitted in the constructor call.
			return TextInfo(summary, transcription, transcriptionJson)
		}
		else
		{
			val localConstructorRef: Constructor<TextInfo>? = this.constructorRef
			// Parameter types must follow TextInfo's declared order, then the Int mask and the
			// marker type, or getDeclaredConstructor throws NoSuchMethodException.
			val constructor:
					Constructor<TextInfo> = localConstructorRef
			?: TextInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
				TranscriptionJson::class.java, kotlin.Int::class.javaPrimitiveType
				, kotlin.jvm.internal.DefaultConstructorMarker::class.java
			) .also {
					this.constructorRef = it
				}
			// Bits still set in the mask mark parameters that take their default value.
			val mask0: Int = specified
			// Set bits in mask0 make the constructor use defaults for keys the JSON lacked; the
			// marker argument is null.
			return constructor.newInstance(summary, transcription, transcriptionJson, mask0, null)
		}
	}

	override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: TextInfo?)
	{
		if (value_ == null)
		{
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}

		writer.beginObject()
		writer.name("summary")
		nullableStringAdapter.toJson(writer, value_.summary)

		writer.name("transcription")
		nullableStringAdapter.toJson(writer, value_.transcription)

		// Keys are always written in this fixed order, whichever of them were present when the
		// value was read.
		writer.name("transcription_json")
		nullableTranscriptionJsonAdapter.toJson(writer, value_.transcriptionJson)

		writer.endObject()
	}
}
