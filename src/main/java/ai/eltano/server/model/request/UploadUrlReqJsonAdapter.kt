/*
 * Converts UploadUrlReq to and from a JSON object with five required, non-null keys. fromJson
 * matches each key against a fixed options table, decodes it with a shared String or Double
 * adapter and builds the request only after the object closes; toJson writes the keys in one fixed
 * order.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

// Moshi 生成的 UploadUrlReq 适配器
class UploadUrlReqJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UploadUrlReq>() {
  /**
   * The index of each name here is the case number selectName returns in fromJson, so reordering
   * this list must be matched there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("record_time", "duration",
      "audio_format", "language", "source")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "recordTime")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "duration")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter").append('(').append("UploadUrlReq").append(')') }

  /**
   * Fields start null so a key absent from the JSON can be told apart from one that was read; if a
   * key repeats, the later value overwrites the earlier.
   */
  override fun fromJson(reader: JsonReader): UploadUrlReq {
    var recordTime: String? = null
    var duration: Double? = null
    var audioFormat: String? = null
    var language: String? = null
    var source: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any field fails at once with unexpectedNull rather than
        // waiting for the missing-property check.
        0 -> recordTime = stringAdapter.fromJson(reader) ?: throw unexpectedNull("recordTime",
            "record_time", reader)
        1 -> duration = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("duration",
            "duration", reader)
        2 -> audioFormat = stringAdapter.fromJson(reader) ?: throw unexpectedNull("audioFormat",
            "audio_format", reader)
        3 -> language = stringAdapter.fromJson(reader) ?: throw unexpectedNull("language",
            "language", reader)
        4 -> source = stringAdapter.fromJson(reader) ?: throw unexpectedNull("source", "source",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Extra client fields are skipped rather than failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in parameter order, so with both record_time and duration absent the error names
    // record_time.
    return UploadUrlReq(
        recordTime = recordTime ?: throw missingProperty("recordTime", "record_time", reader),
        duration = duration ?: throw missingProperty("duration", "duration", reader),
        audioFormat = audioFormat ?: throw missingProperty("audioFormat", "audio_format", reader),
        language = language ?: throw missingProperty("language", "language", reader),
        source = source ?: throw missingProperty("source", "source", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UploadUrlReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("record_time")
    stringAdapter.toJson(writer, value_.recordTime)
    writer.name("duration")
    doubleAdapter.toJson(writer, value_.duration)
    writer.name("audio_format")
    stringAdapter.toJson(writer, value_.audioFormat)
    writer.name("language")
    stringAdapter.toJson(writer, value_.language)
    writer.name("source")
    stringAdapter.toJson(writer, value_.source)
    writer.endObject()
  }
}
