/*
 * Converts TranscriptionRes to and from a JSON object whose only key, transcription, is required
 * and is read and written as a non-null string. Other keys are skipped when reading.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TranscriptionResJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TranscriptionRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("transcription")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "transcription")

  override fun toString(): String = "GeneratedJsonAdapter(TranscriptionRes)"

  override fun fromJson(reader: JsonReader): TranscriptionRes {
    var transcription: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null fails here, naming the property and the key, instead of reaching the
        // non-null constructor parameter.
        0 -> transcription = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("transcription", "transcription", reader)
      }
    }
    reader.endObject()
    // If the key never appeared, missingProperty throws after the object is closed, so a body such
    // as {} is rejected.
    return TranscriptionRes(
        transcription = transcription ?:
            throw Util.missingProperty("transcription", "transcription", reader)
    )
  }

  /**
   * A null TranscriptionRes throws rather than being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: TranscriptionRes?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transcription")
    stringAdapter.toJson(writer, value_.transcription)

    writer.endObject()
  }
}
